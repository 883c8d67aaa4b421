/*
 * Names the four suits with the code letter, symbol and colour that cards use, and parses a suit
 * back from its letter.
 */
package io.github.sellelor.cardkit.core

import kotlinx.serialization.Serializable

/** The four suits, with the letter used in card codes. */
@Serializable
enum class Suit(val letter: Char, val symbol: String, val color: CardColor) {
    /**
     * Colour pairs the suits for the bowers: spades with clubs, diamonds with hearts.
     */
    SPADES('S', "♠", CardColor.BLACK),
    CLUBS('C', "♣", CardColor.BLACK),
    DIAMONDS('D', "♦", CardColor.RED),
    HEARTS('H', "♥", CardColor.RED);

    companion object {
        /** The suit with letter [c] (S, C, D or H, in either case). */
        fun fromLetter(c: Char): Suit =
            entries.firstOrNull { it.letter == c.uppercaseChar() } ?: throw IllegalArgumentException("Invalid suit: $c")
    }
}
