package io.github.sellelor.cardkit.net

import io.github.sellelor.cardkit.core.Seat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One seat of a lobby: the player's [name] (null while empty), whether they are [ready], whether a bot plays it. */
@Serializable
data class LobbySeat(val name: String? = null, val ready: Boolean = false, val bot: Boolean = false)

/**
 * A lobby as the relay reports it to one member: its join code, the creator-chosen [config], the [seats] by index,
 * the [creator]'s seat, the room's [phase], and [you], the seat of the member it is sent to.
 */
@Serializable
@SerialName("lobby.state")
data class LobbyState<C>(
    val joinCode: String,
    val config: C,
    val seats: List<LobbySeat>,
    val creator: Seat,
    val phase: RoomPhase,
    val you: Seat,
) : ServerMessage
