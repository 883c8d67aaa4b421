package io.github.sellelor.fivehundred.ui

// Maps a narration name to its URI.
private object NarrationUriFunction : (String) -> String? {
    /**
     * Named object form gives one shared instance usable as a (String) -> String?.
     */
    override fun invoke(name: String): String? = narrationUriFor(name)
}
