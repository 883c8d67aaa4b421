/*
 * Client message telling the server whether the sender is ready, serialized as "lobby.ready".
 */
package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("lobby.ready")
public data class SetReady(public val ready: Boolean) : ClientMessage
