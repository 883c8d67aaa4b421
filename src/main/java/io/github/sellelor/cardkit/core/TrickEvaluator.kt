/*
 * Decides, for one hand's fixed trump and Joker role, which suit a card follows, whether it is a
 * trump, and which play wins a trick. Both winner and strength score cards with the private power
 * function, so they always agree on order.
 */
package io.github.sellelor.cardkit.core

/**
 * Suit and trick decisions for one hand with [trump] (null: no trump suit). Under a trump suit
 * both Jacks of its colour are trumps (the right and left bowers).
 */
class TrickEvaluator(val trump: Suit?, val jokerRole: JokerRole) {
    /** The suit [card] counts as: bowers count as trumps; a Joker has one only as [JokerRole.HIGHEST_TRUMP]. */
    fun effectiveSuit(card: Card): Suit? = when (card) {
        is Joker -> if (jokerRole == JokerRole.HIGHEST_TRUMP) trump else null
        is SuitedCard -> if (card.rank == Rank.JACK && card.suit.color == trump?.color) trump else card.suit
    }

    /** The suit a lead asks for: a led sole-trump Joker asks for the suit its player nominated. */
    fun ledSuitOf(play: TrickPlay): Suit? = effectiveSuit(play.card) ?: play.nominated

    /** Whether [card] is a trump; the Joker always is. */
    fun isTrump(card: Card): Boolean = card is Joker || (trump != null && effectiveSuit(card) == trump)

    /** The winning play: the highest trump, else the highest card of the led suit. */
    fun winner(plays: List<TrickPlay>): TrickPlay {
        // An empty trick throws here, because first() has nothing to return.
        val led = ledSuitOf(plays.first())
        // Off-suit cards all score -1, so they can never beat the card that was led.
        return plays.maxBy { power(it.card, led) }
    }

    /** How high [card] ranks in its own suit: the order in which [winner] compares cards. */
    fun strength(card: Card): Int = power(card, effectiveSuit(card))

    // Joker > right bower > left bower > trumps by rank > led suit by rank > anything else.
    private fun power(card: Card, led: Suit?): Int {
        if (card !is SuitedCard) return 1000
        val suit = effectiveSuit(card)
        val base = when (suit) {
            trump -> 100
            led -> 0
            else -> return -1
        }
        return base + when {
            // A card moved into trumps is the left bower: 100 + 50 = 150, which beats the trump
            // ACE (115).
            suit != card.suit -> 50
            // The right bower scores 100 + 60 = 160 and is beaten only by the Joker's 1000.
            suit == trump && card.rank == Rank.JACK -> 60
            else -> card.rank.ordinal
        }
    }
}
