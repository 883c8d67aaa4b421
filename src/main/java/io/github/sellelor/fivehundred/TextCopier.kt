package io.github.sellelor.fivehundred

/**
 * Platform clipboard writer.
 */
fun interface TextCopier {
    /** Copies [text]; returns false if the copy failed. */
    fun copy(text: String): Boolean

    /**
     * None reports every copy as failed, so callers take their failure path.
     */
    companion object {
        /** Copies nothing and always returns false. */
        val None: TextCopier = TextCopier { false }
    }
}
