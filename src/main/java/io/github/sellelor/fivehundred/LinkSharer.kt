package io.github.sellelor.fivehundred

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * Seam through which a message (and URL) is handed to the host for sharing.
 * [share] returns whether the share was carried out.
 */
fun interface LinkSharer {
    /**
     * False means the message was not handed off for sharing.
     */
    fun share(message: String, url: String): Boolean
}

/** The host's [LinkSharer]; the default shares nothing, so callers take their failure path. */
val LocalLinkSharer = staticCompositionLocalOf { LinkSharer { _, _ -> false } }
