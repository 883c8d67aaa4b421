/*
 * Hands the misère flag to setMisereEnabled, suspending until that call returns.
 */
package io.github.sellelor.fivehundred

suspend fun saveMisereEnabled(settings: SettingsRepository, value: Boolean) {
    settings.setMisereEnabled(value)
}
