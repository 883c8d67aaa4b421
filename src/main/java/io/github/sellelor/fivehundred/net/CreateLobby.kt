package io.github.sellelor.fivehundred.net

import io.github.sellelor.cardkit.net.CreateLobbyRequest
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
    override val turnTimeoutSeconds: Int = 1800,
    override val idleDisbandMinutes: Int = 120,
    override val seed: Long? = null,
) : CreateLobbyRequest
