package io.github.sellelor.cardkit.net

import kotlinx.serialization.Serializable

/** The room's join code and phase, so the client can route to the right screen. */
@Serializable
data class ResumedState(val joinCode: String, val phase: RoomPhase)
