package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The lobby is gone, and [reason] says why. */
@Serializable
@SerialName("lobby.disbanded")
data class Disbanded(val reason: DisbandReason = DisbandReason.UNKNOWN) : ServerMessage
