package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Join the lobby with [joinCode] as [displayName]; for a lobby this session is still in, take its seat back. */
@Serializable
@SerialName("lobby.join")
data class JoinLobby(val joinCode: String, val displayName: String) : ClientMessage
