/*
 * Hands the server URL to setServerUrl unchanged, suspending until it returns.
 */
package io.github.sellelor.fivehundred

suspend fun saveServerUrl(settings: SettingsRepository, value: String) {
    settings.setServerUrl(value)
}
