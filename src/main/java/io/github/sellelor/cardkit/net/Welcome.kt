package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to [Hello]: the [sessionToken] to keep and offer back, and [resumed] when this session is still in a
 * lobby (the client rejoins it with [JoinLobby] or leaves it with [LeaveLobby]).
 */
@Serializable
@SerialName("welcome")
data class Welcome(val sessionToken: String, val resumed: ResumedState? = null) : ServerMessage
