package io.github.sellelor.fivehundred

/**
 * Seam through which a message (and URL) is handed to the host for sharing.
 * [share] returns whether the share was carried out.
 */
interface LinkSharer {
    /**
     * False means the message was not handed off for sharing.
     */
    fun share(message: String, url: String): Boolean
}
