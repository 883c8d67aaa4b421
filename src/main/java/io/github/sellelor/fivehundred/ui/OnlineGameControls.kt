/*
 * Groups a shared flow of received emotes with a callback that sends an emote.
 */
package io.github.sellelor.fivehundred.ui

import io.github.sellelor.cardkit.net.Emote
import io.github.sellelor.cardkit.net.EmoteReceived
import kotlinx.coroutines.flow.SharedFlow

class OnlineGameControls(
    val incomingEmotes: SharedFlow<EmoteReceived>,
    val onSendEmote: (Emote) -> Unit,
)
