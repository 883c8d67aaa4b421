package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A lobby as the relay reports it: its join code and the host-chosen [config]. */
@Serializable
@SerialName("lobby.state")
data class LobbyState<C>(val joinCode: String, val config: C) : ServerMessage
