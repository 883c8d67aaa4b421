package io.github.sellelor.fivehundred

/** Unlocks the dev cheats by turning settings.cheatsUnlocked on. */
class UnlockCheatsAction(private val settings: SettingsRepository) {
    suspend fun run() {
        // Writes true whatever the current setting, without reading it first.
        settings.setCheatsUnlocked(true)
    }
}
