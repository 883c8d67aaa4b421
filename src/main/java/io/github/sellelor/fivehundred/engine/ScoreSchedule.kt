/*
 * Gives every bid its point value; legalBids and estimateBid rank bids by it.
 */
package io.github.sellelor.fivehundred.engine

/** What each bid is worth: [sixes] for the level-6 bids, [perLevel] more for each level above, [misere]. */
class ScoreSchedule(val sixes: Map<Trump, Int>, val perLevel: Int, val misere: Int) {
    /** The value of [bid]; a pass is worth nothing. */
    fun value(bid: Bid): Int = when (bid) {
        Bid.Pass -> 0
        Bid.Misere -> misere
        is Bid.Named -> sixes.getValue(bid.trump) + (bid.level - 6) * perLevel
    }

    /**
     * Level-6 values follow the order of Trump's entries, starting at 40 and rising by 20 per
     * place, so reordering Trump changes every value.
     */
    companion object {
        /** The Avondale table: 6♠ 40 … 6NT 120, +100 a level (10NT 520), misère 250. */
        val avondale = ScoreSchedule(
            Trump.entries.associateWith { 40 + 20 * it.ordinal },
            perLevel = 100,
            misere = 250,
        )
    }
}
