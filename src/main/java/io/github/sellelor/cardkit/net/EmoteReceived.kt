package io.github.sellelor.cardkit.net

import io.github.sellelor.cardkit.core.Seat
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An emote sent by the player in [seat]. */
@Serializable
@SerialName("emote")
data class EmoteReceived(
    val seat: Seat,
    val emote: Emote = Emote.UNKNOWN,
) : ServerMessage
