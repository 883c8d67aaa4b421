/*
 * Binds each setting to one string key in the injected KeyValueStore. Every property is a Flow
 * read from that key, and the matching setter writes to the same key, so a property and its setter
 * must use the same literal. Sound volume is clamped to 0..1 both when read and when written. The
 * server URL is trimmed when written and falls back to a default when read. Enum settings are
 * written with putEnum and read back through a fromName parser.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.cardkit.ui.settings.booleanSetting
import io.github.sellelor.cardkit.ui.settings.enumSetting
import io.github.sellelor.cardkit.ui.settings.KeyValueStore
import io.github.sellelor.cardkit.ui.settings.putEnum
import io.github.sellelor.cardkit.ui.settings.stringSetting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The [SettingsRepository] written generically against the [KeyValueStore] seam and the
 * cardkit settings helpers ([booleanSetting], [enumSetting], [stringSetting], [putEnum]).
 * It holds the properties, their defaults, and their string keys in one place.
 */
class KeyValueSettingsRepository(private val store: KeyValueStore) : SettingsRepository {

    /**
     * A key string must match the one its setter uses below. Renaming it on one side makes earlier
     * stored values unreadable.
     */
    override val animationSpeed: Flow<AnimationSpeed> =
        enumSetting(store, "animation_speed", SettingsDefaults.ANIMATION_SPEED, AnimationSpeed::fromName)

    override val sortHandByDefault: Flow<Boolean> =
        booleanSetting(store, "sort_hand_by_default", false)

    override val misereEnabled: Flow<Boolean> =
        booleanSetting(store, "misere_enabled", true)

    override val noTrumpsEnabled: Flow<Boolean> =
        booleanSetting(store, "no_trumps_enabled", true)

    override val holdTricks: Flow<Boolean> =
        booleanSetting(store, "hold_tricks", false)

    override val botSkill: Flow<BotSkill> =
        enumSetting(store, "bot_skill", SettingsDefaults.BOT_SKILL, BotSkill::fromName)

    /**
     * A missing value becomes SettingsDefaults.SOUND_VOLUME. A stored 1.5 reads as 1.0, so values
     * written without setSoundVolume still stay in range.
     */
    override val soundVolume: Flow<Float> =
        store.float("sound_volume").map { (it ?: SettingsDefaults.SOUND_VOLUME).coerceIn(0f, 1f) }

    override val narrationEnabled: Flow<Boolean> =
        booleanSetting(store, "narration_enabled", true)

    /**
     * A stored value that is null, empty or only whitespace reads back as the built-in URL. For
     * example, setServerUrl("  ") stores an empty string after trimming.
     */
    override val serverUrl: Flow<String> =
        store.string("server_url").map { url ->
            if (url.isNullOrBlank()) "wss://game.example" else url
        }

    override val playerName: Flow<String> =
        stringSetting(store, "player_name", "")

    override val cheatsUnlocked: Flow<Boolean> =
        booleanSetting(store, "cheats_unlocked", false)

    override suspend fun setAnimationSpeed(speed: AnimationSpeed) {
        store.putEnum("animation_speed", speed)
    }

    override suspend fun setSortHandByDefault(value: Boolean) {
        store.putBoolean("sort_hand_by_default", value)
    }

    override suspend fun setMisereEnabled(value: Boolean) {
        store.putBoolean("misere_enabled", value)
    }

    override suspend fun setNoTrumpsEnabled(value: Boolean) {
        store.putBoolean("no_trumps_enabled", value)
    }

    override suspend fun setHoldTricks(value: Boolean) {
        store.putBoolean("hold_tricks", value)
    }

    override suspend fun setBotSkill(value: BotSkill) {
        store.putEnum("bot_skill", value)
    }

    /**
     * Clamps the value before it is stored, so -0.2 is saved as 0.0.
     */
    override suspend fun setSoundVolume(value: Float) {
        store.putFloat("sound_volume", value.coerceIn(0f, 1f))
    }

    override suspend fun setNarrationEnabled(value: Boolean) {
        store.putBoolean("narration_enabled", value)
    }

    override suspend fun setServerUrl(value: String) {
        store.putString("server_url", value.trim())
    }

    /**
     * Unlike setServerUrl, the name is stored as given, without trimming.
     */
    override suspend fun setPlayerName(value: String) {
        store.putString("player_name", value)
    }

    override suspend fun setCheatsUnlocked(value: Boolean) {
        store.putBoolean("cheats_unlocked", value)
    }
}
