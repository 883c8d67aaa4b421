package io.github.sellelor.cardkit.ui.deal

/**
 * Timings for the shared deal sequence.
 */
data class DealTimings(
    /** Duration of the shuffle stage (ms). */
    val shuffleMillis: Long,
    /** Time budget for card flights (ms). */
    val flyBudgetMillis: Long,
    /** Duration of each card's flip-to-face (ms). */
    val flipMillis: Int,
    /** Stagger between successive cards' flip starts (ms). */
    val flipStaggerMillis: Int,
) {
    /** Total flip time for a [handSize]-card reveal, plus a 30 ms margin. */
    fun flipTotalMillis(handSize: Int): Long = flipMillis + flipStaggerMillis * (handSize - 1L) + 30L
}
