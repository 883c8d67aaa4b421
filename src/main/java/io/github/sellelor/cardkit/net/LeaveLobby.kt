package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Leave the lobby for good; during a game a bot takes the seat. */
@Serializable
@SerialName("lobby.leave")
data object LeaveLobby : ClientMessage
