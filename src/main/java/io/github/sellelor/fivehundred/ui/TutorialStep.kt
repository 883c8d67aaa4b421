package io.github.sellelor.fivehundred.ui

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.fivehundred.engine.Bid

/**
 * One scripted step of the interactive tutorial, with the [advice] shown for it.
 */
sealed interface TutorialStep {
    /**
     * Advice is both the on-screen text and the exact-match key for its narration clip. Editing it
     * changes the spoken text, and the display must render it unchanged to find its clip.
     */
    val advice: String

    /** Whether the trick spot should show the trump-order strip while this step is active. */
    val showTrumpOrder: Boolean get() = false

    /** The auction: the bid to make. */
    data class BidStep(val bid: Bid, override val advice: String) : TutorialStep

    /** The kitty exchange: the cards to discard. */
    data class DiscardStep(val cards: List<Card>, override val advice: String) : TutorialStep

    /** A turn in play: the card to play. */
    data class PlayStep(val card: Card, override val advice: String, override val showTrumpOrder: Boolean = false) : TutorialStep
}
