package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Seat
import kotlinx.serialization.Serializable

/** The winning bid of an auction and who made it. */
@Serializable
data class Contract(val declarer: Seat, val bid: Bid) {
    /** Whether the declarer must lose every trick. */
    val isMisere: Boolean get() = bid == Bid.Misere

    /** Tricks the declarer's team must take; 0 for misère. */
    val level: Int get() = (bid as? Bid.Named)?.level ?: 0

    /** The trump of the hand; misère plays as no-trumps. */
    val trump: Trump get() = (bid as? Bid.Named)?.trump ?: Trump.NO_TRUMP
}
