/*
 * Lists a room's three lifecycle phases, each sent under a lowercase wire name.
 */
package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName

/** The room's lifecycle phase. */
enum class RoomPhase {
    @SerialName("lobby") LOBBY,
    @SerialName("playing") PLAYING,
    @SerialName("finished") FINISHED,
}
