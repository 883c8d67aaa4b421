package io.github.sellelor.fivehundred.engine

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A call in the auction. */
@Serializable
sealed interface Bid {
    /** Out of the auction for the rest of the hand. */
    @Serializable
    @SerialName("pass")
    data object Pass : Bid

    /** Take at least [level] (6..10) tricks with [trump]. */
    @Serializable
    @SerialName("named")
    data class Named(val level: Int, val trump: Trump) : Bid

    /** Take no trick at all, playing without partners and without trumps. */
    @Serializable
    @SerialName("misere")
    data object Misere : Bid
}
