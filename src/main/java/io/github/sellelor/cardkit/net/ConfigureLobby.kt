package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Edit a lobby's configuration; null fields are left out of the message. */
@Serializable
@SerialName("lobby.configure")
data class ConfigureLobby(
    val turnTimeoutSeconds: Int? = null,
    val idleDisbandMinutes: Int? = null,
) : ClientMessage
