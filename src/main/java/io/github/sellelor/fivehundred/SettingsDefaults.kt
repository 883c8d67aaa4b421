/*
 * Supplies the value each UI setting takes when nothing is stored; primitive and String entries
 * are const, while enum entries are plain vals because const cannot hold enums.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill

/**
 * The no-stored-value defaults for the UI preferences.
 */
object SettingsDefaults {
    val BOT_SKILL = BotSkill.STANDARD
    const val NO_TRUMPS_ENABLED = true
    const val HOLD_TRICKS = false
    const val MISERE_ENABLED = true
    const val NARRATION_ENABLED = true
    val ANIMATION_SPEED = AnimationSpeed.NORMAL
    const val SOUND_VOLUME = 0.7f
    const val PLAYER_NAME = ""
    const val SORT_HAND_BY_DEFAULT = false
    // Cheat mode is opt-in.
    const val CHEATS_UNLOCKED = false
    const val SERVER_URL = "wss://fivehundred.example"
}
