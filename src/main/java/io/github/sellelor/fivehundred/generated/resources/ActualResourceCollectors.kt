/*
 * Gives Res five lookup tables keyed by String: drawable, string, string-array, plural-string and
 * font resources. Each table is a private top-level val built by lazy from an empty mutable map,
 * so it is created once, on first read, and stays empty in this file. A public extension property
 * on Res forwards to each val and hands it out typed as a read-only Map. No call order is needed,
 * because whichever accessor is read first triggers that table's creation.
 */
package io.github.sellelor.fivehundred.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Built lazily from mutableMapOf() but declared as Map, so code outside this file sees no put or
 * remove through this name.
 */
@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
private val allDrawableResources: Map<String, DrawableResource> by lazy {
    mutableMapOf()
}

/**
 * The fully qualified name picks the private top-level val instead of this extension property of
 * the same name.
 */
@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
public val Res.allDrawableResources: Map<String, DrawableResource>
    get() = io.github.sellelor.fivehundred.generated.resources.allDrawableResources

/**
 * Same pattern as the drawable table: created empty on first read and shared by every caller.
 */
@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
private val allStringResources: Map<String, StringResource> by lazy {
    mutableMapOf()
}

@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
public val Res.allStringResources: Map<String, StringResource>
    get() = io.github.sellelor.fivehundred.generated.resources.allStringResources

@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
/**
 * String-array table, keyed the same way as the others and likewise empty until something outside
 * this file fills the backing map.
 */
private val allStringArrayResources: Map<String, StringArrayResource> by lazy {
    mutableMapOf()
}

@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
public val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = io.github.sellelor.fivehundred.generated.resources.allStringArrayResources

@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
private val allPluralStringResources: Map<String, PluralStringResource> by lazy {
    mutableMapOf()
}

@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
public val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = io.github.sellelor.fivehundred.generated.resources.allPluralStringResources

@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
/**
 * Font table; the last of the five lazily built, read-only views.
 */
private val allFontResources: Map<String, FontResource> by lazy {
    mutableMapOf()
}

@OptIn(
    ExperimentalResourceApi::class,
    InternalResourceApi::class,
)
public val Res.allFontResources: Map<String, FontResource>
    get() = io.github.sellelor.fivehundred.generated.resources.allFontResources
