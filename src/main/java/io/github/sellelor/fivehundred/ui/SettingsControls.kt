package io.github.sellelor.fivehundred.ui

import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill

/** Every setting the dialogs show, as its current value and the callback that changes it. */
data class SettingsControls(
    val animationSpeed: AnimationSpeed,
    val onCycleAnimationSpeed: () -> Unit,
    val sortHandByDefault: Boolean,
    val onSetSortHandByDefault: (Boolean) -> Unit,
    val holdTricks: Boolean,
    val onSetHoldTricks: (Boolean) -> Unit,
    val soundVolume: Float,
    val onSetSoundVolume: (Float) -> Unit,
    val botSkill: BotSkill,
    val onSetBotSkill: (BotSkill) -> Unit,
    val misereEnabled: Boolean,
    val onSetMisereEnabled: (Boolean) -> Unit,
    val noTrumpsEnabled: Boolean,
    val onSetNoTrumpsEnabled: (Boolean) -> Unit,
    val serverUrl: String,
    val onSetServerUrl: (String) -> Unit,
    val playerName: String,
    val onSetPlayerName: (String) -> Unit,
)
