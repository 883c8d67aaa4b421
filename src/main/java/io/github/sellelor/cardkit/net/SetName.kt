/*
 * Client message carrying a requested display name, serialized under the name "lobby.setName".
 */
package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("lobby.setName")
public data class SetName(public val displayName: String) : ClientMessage
