package io.github.sellelor.fivehundred

/** Adapts [TextCopier.copy] to a single-argument function. */
class TextCopierCopyFunction(private val target: TextCopier) : (String) -> Boolean {
    /**
     * Returns whatever target.copy reports, without changing it.
     */
    override fun invoke(text: String): Boolean = target.copy(text)
}
