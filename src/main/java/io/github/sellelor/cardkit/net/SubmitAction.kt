package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Client → server: "I observed [stateVersion] and I want to apply [action]".
 */
@Serializable
@SerialName("game.action")
public data class SubmitAction<A>(
    public val stateVersion: Int,
    public val action: A,
) : ClientMessage
