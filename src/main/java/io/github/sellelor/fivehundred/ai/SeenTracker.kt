package io.github.sellelor.fivehundred.ai

import io.github.sellelor.cardkit.ai.TrickMemory
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.fivehundred.engine.PlayerView
import io.github.sellelor.fivehundred.engine.TrickEvaluator

/**
 * Hand-scoped card memory for the AI: what it has seen played this hand (the last completed
 * trick and the trick in progress), its own discards, and the void inference derived from the
 * plays. Everything is reset when the hand number changes.
 */
class SeenTracker {
    private var handNumber = -1
    private val memory = TrickMemory()

    /** Our own discards this hand. */
    var myDiscards: List<Card> = emptyList()
        private set

    fun observe(view: PlayerView) {
        // Any change of hand number, not only an increase, clears plays, voids and discards.
        if (view.handNumber != handNumber) {
            handNumber = view.handNumber
            memory.reset()
            myDiscards = emptyList()
        }
        // The reset runs before this check, so a new hand clears memory even while trump is
        // unknown. Without trump nothing is recorded.
        val trump = view.trump ?: return
        val evaluator = TrickEvaluator(trump)
        view.lastTrick?.let { memory.record(it.plays, evaluator) }
        memory.record(view.currentTrick, evaluator)
    }

    /**
     * Replaces rather than appends the discards.
     */
    fun recordMyDiscards(cards: List<Card>) {
        myDiscards = cards
    }

    /** Every card seen played this hand. */
    val seenPlays: Set<Card>
        get() = memory.seenPlays

    /** Inferred voids per seat. */
    val voids: Map<Seat, Set<Suit>>
        get() = memory.voids
}
