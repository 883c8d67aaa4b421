/*
 * Hands the player name to setPlayerName unchanged, suspending until it returns.
 */
package io.github.sellelor.fivehundred

suspend fun savePlayerName(settings: SettingsRepository, value: String) {
    settings.setPlayerName(value)
}
