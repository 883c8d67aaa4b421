package io.github.sellelor.fivehundred.net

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
    val turnTimeoutSeconds: Int = 1800,
    val idleDisbandMinutes: Int = 120,
)
