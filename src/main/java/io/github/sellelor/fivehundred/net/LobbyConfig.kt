package io.github.sellelor.fivehundred.net

import io.github.sellelor.cardkit.net.DEFAULT_IDLE_DISBAND_MINUTES
import io.github.sellelor.cardkit.net.DEFAULT_TURN_TIMEOUT_SECONDS
import kotlinx.serialization.Serializable

/**
 * The host-chosen 500 room config.
 */
@Serializable
data class LobbyConfig(
    val playerCount: Int,
    val teamCount: Int,
    val misereEnabled: Boolean = true,
    val noTrumpsEnabled: Boolean = true,
    val turnTimeoutSeconds: Int = DEFAULT_TURN_TIMEOUT_SECONDS,
    val idleDisbandMinutes: Int = DEFAULT_IDLE_DISBAND_MINUTES,
)
