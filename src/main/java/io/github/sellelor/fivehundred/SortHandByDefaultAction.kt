/*
 * Saves the constructor-given flag as the sort-hand-by-default setting.
 */
package io.github.sellelor.fivehundred

class SortHandByDefaultAction(
    private val settings: SettingsRepository,
    private val value: Boolean,
) {
    suspend fun run() {
        settings.setSortHandByDefault(value)
    }
}
