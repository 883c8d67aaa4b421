package io.github.sellelor.cardkit.net

import io.github.sellelor.cardkit.core.Seat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Occupy the seat [seat]. */
@Serializable @SerialName("lobby.pickSeat")
data class PickSeat(val seat: Seat) : ClientMessage
