package io.github.sellelor.fivehundred.net

import io.github.sellelor.cardkit.net.CreateLobbyRequest
import io.github.sellelor.cardkit.net.DEFAULT_IDLE_DISBAND_MINUTES
import io.github.sellelor.cardkit.net.DEFAULT_TURN_TIMEOUT_SECONDS
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Create-lobby body for 500. */
@Serializable
@SerialName("lobby.create")
public data class CreateLobby(
    override val displayName: String,
    val playerCount: Int,
    val teamCount: Int,
    val misereEnabled: Boolean = true,
    val noTrumpsEnabled: Boolean = true,
    override val turnTimeoutSeconds: Int = DEFAULT_TURN_TIMEOUT_SECONDS,
    override val idleDisbandMinutes: Int = DEFAULT_IDLE_DISBAND_MINUTES,
    override val seed: Long? = null,
) : CreateLobbyRequest
