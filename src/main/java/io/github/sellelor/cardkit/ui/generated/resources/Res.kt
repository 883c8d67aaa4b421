/*
 * Gives the generated card-art accessors a root object to attach to.
 */
package io.github.sellelor.cardkit.ui.generated.resources

/**
 * The accessor root of the card art: each image is an extension property on [Res.drawable]
 * (Drawable0_commonMain.kt).
 */
internal object Res {
    object drawable
}
