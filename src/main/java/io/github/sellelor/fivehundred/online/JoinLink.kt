/*
 * Reduces typed codes and invite links to one upper-case form, or to null.
 */
package io.github.sellelor.fivehundred.online

/** Join codes, bare or inside an invite link (`fivehundred://join/<CODE>`). */
object JoinLink {
    /** The start of every invite link; the manifest's VIEW filter matches it. */
    const val PREFIX = "fivehundred://join/"

    private val CODE = Regex("[A-Z0-9]{4,8}")

    /** The upper-case code in [raw] (a code or an invite link), or null when it holds none. */
    fun normalizeCode(raw: String?): String? {
        // PREFIX followed by ab12/ becomes AB12. The prefix is removed before upper-casing, so it
        // must match exactly as written.
        val code = raw?.trim()?.removePrefix(PREFIX)?.trimEnd('/')?.uppercase() ?: return null
        return code.takeIf { CODE.matches(it) }
    }
}
