package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Server-pushed hint that the running client is older than [minAppVersion].
 * Clients can surface [message] to the user.
 */
@Serializable
@SerialName("updateRequired")
public data class UpdateRequired(
    public val minAppVersion: String,
    public val message: String,
) : ServerMessage
