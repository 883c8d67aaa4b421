/*
 * Writes received emotes into Compose state that a screen reads.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.runtime.MutableState
import io.github.sellelor.cardkit.net.EmoteReceived
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

// Shows each incoming emote for 2.5 seconds, then clears it.
class EmoteCollector(private val latestEmote: MutableState<EmoteReceived?>) :
    FlowCollector<EmoteReceived> {
    override suspend fun emit(value: EmoteReceived) {
        latestEmote.value = value
        // Suspending here holds off the next emote until this one is cleared.
        delay(2500)
        latestEmote.value = null
    }
}
