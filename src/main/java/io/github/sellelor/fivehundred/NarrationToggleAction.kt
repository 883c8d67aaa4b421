/*
 * Flips the saved narration setting to the opposite of the state's value when run.
 */
package io.github.sellelor.fivehundred

import androidx.compose.runtime.State

class NarrationToggleAction(
    private val settings: SettingsRepository,
    private val narrationEnabled: State<Boolean>,
) {
    suspend fun run() {
        settings.setNarrationEnabled(!narrationEnabled.value)
    }
}
