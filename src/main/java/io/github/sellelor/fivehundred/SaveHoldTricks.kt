/*
 * Hands the hold-tricks flag to setHoldTricks, suspending until that call returns.
 */
package io.github.sellelor.fivehundred

suspend fun saveHoldTricks(settings: SettingsRepository, value: Boolean) {
    settings.setHoldTricks(value)
}
