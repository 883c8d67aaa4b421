package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Server → client: "here is your version of the game now".
 *
 * [stateVersion] is the version of the state this [view] belongs to;
 * [turnRemainingMillis] is optional and left out of the wire when null.
 */
@Serializable
@SerialName("game.view")
public data class ViewUpdate<V>(
    public val stateVersion: Int,
    public val view: V,
    public val turnRemainingMillis: Long? = null,
) : ServerMessage
