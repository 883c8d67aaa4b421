package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Asks the server to start the game. */
@Serializable
@SerialName("lobby.start")
public data object StartGame : ClientMessage
