package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The creator disbands a lobby. */
@Serializable
@SerialName("lobby.disband")
data object DisbandLobby : ClientMessage
