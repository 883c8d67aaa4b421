/*
 * Hands the volume to setSoundVolume unchanged, suspending until that call returns.
 */
package io.github.sellelor.fivehundred

suspend fun saveSoundVolume(settings: SettingsRepository, value: Float) {
    settings.setSoundVolume(value)
}
