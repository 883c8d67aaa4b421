package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Suit
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A player action, serialized with kotlinx.serialization. The `@SerialName` values are
 * the type tags used in the serialized form.
 */
@Serializable
sealed interface Action {
    /**
     * Renaming a SerialName breaks decoding of actions already serialized under the old tag.
     */
    @Serializable
    @SerialName("placeBid")
    data class PlaceBid(val bid: Bid) : Action

    @Serializable
    @SerialName("exchangeKitty")
    data class ExchangeKitty(val discards: List<Card>) : Action

    /**
     * Input without a nominate field still decodes, because the property defaults to null.
     */
    @Serializable
    @SerialName("playCard")
    data class PlayCard(val card: Card, val nominate: Suit? = null) : Action
}
