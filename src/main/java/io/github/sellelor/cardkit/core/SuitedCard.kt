/*
 * Models every card but the Joker, building its code and label from its rank and suit.
 */
package io.github.sellelor.cardkit.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Any card but the Joker: code "KS", label "K♠" or "10♥". */
@Serializable
@SerialName("suited")
data class SuitedCard(val rank: Rank, val suit: Suit) : Card {
    /**
     * The code is the rank code then the suit letter, so TEN of HEARTS gives "TH".
     */
    override val code: String get() = "${rank.code}${suit.letter}"
    override val label: String get() = rank.label + suit.symbol
}
