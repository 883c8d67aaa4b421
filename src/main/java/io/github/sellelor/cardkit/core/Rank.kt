/*
 * Lists the card ranks lowest first, so ordinal order is plain-suit strength, and parses a rank
 * from its one-character code.
 */
package io.github.sellelor.cardkit.core

import kotlinx.serialization.Serializable

/**
 * Card ranks in their plain-suit order (lowest first), with a one-character [code] for card codes.
 * ELEVEN, TWELVE and THIRTEEN exist only in the six-player deck; they rank below the Jack.
 */
@Serializable
enum class Rank(val code: Char, val label: String) {
    /**
     * The declaration order matters: TrickEvaluator compares ranks by ordinal, which makes TWO 0,
     * JACK 12 and ACE 15.
     */
    TWO('2', "2"), THREE('3', "3"), FOUR('4', "4"), FIVE('5', "5"), SIX('6', "6"), SEVEN('7', "7"),
    EIGHT('8', "8"), NINE('9', "9"), TEN('T', "10"), ELEVEN('E', "11"), TWELVE('W', "12"),
    THIRTEEN('R', "13"), JACK('J', "J"), QUEEN('Q', "Q"), KING('K', "K"), ACE('A', "A");

    companion object {
        /** The rank with code [c], in either case. */
        fun fromCode(c: Char): Rank =
            entries.firstOrNull { it.code == c.uppercaseChar() } ?: throw IllegalArgumentException("Invalid rank: $c")
    }
}
