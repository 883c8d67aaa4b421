package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Suit

/**
 * A trump contract for one hand: a suit, or [NO_TRUMP].
 */
enum class Trump(val suit: Suit?, val symbol: String) {
    SPADES(Suit.SPADES, "♠"),
    CLUBS(Suit.CLUBS, "♣"),
    DIAMONDS(Suit.DIAMONDS, "♦"),
    HEARTS(Suit.HEARTS, "♥"),
    /**
     * The only entry without a suit, so only it has a null color.
     */
    NO_TRUMP(null, "NT");

    val isNoTrump: Boolean get() = this == NO_TRUMP
}
