/*
 * Hands the no-trumps flag to setNoTrumpsEnabled, suspending until that call returns.
 */
package io.github.sellelor.fivehundred

suspend fun saveNoTrumpsEnabled(settings: SettingsRepository, value: Boolean) {
    settings.setNoTrumpsEnabled(value)
}
