package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Asks for a rematch. */
@Serializable @SerialName("lobby.rematch")
data object RequestRematch : ClientMessage
