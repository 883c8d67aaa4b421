package io.github.sellelor.fivehundred

/** Hides the dev cheats again by turning settings.cheatsUnlocked off. */
class CheatsLockAction(private val settings: SettingsRepository) {
    suspend fun run() {
        // Writes false whatever the current setting, without reading it first.
        settings.setCheatsUnlocked(false)
    }
}
