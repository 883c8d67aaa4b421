package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The first message on a connection: who is calling, and the [sessionToken] saved from an earlier welcome. */
@Serializable
@SerialName("hello")
data class Hello(
    val protocolVersion: Int,
    val appVersion: String,
    val platform: Platform,
    val distribution: Distribution,
    val commit: String,
    val sessionToken: String? = null,
) : ClientMessage
