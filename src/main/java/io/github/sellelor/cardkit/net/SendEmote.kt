package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Sends an emote. */
@Serializable
@SerialName("emote")
public data class SendEmote(public val emote: Emote) : ClientMessage
