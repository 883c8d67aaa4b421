/*
 * Declares the app's persisted preferences as one pair per setting: a Flow that emits the current
 * value and a suspending setter that stores a new one. Readers observe the flows, and writers call
 * the setters from a coroutine. Defaults and storage are left to each implementation.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill
import kotlinx.coroutines.flow.Flow

/** The player's persisted preferences: each is a flow of its current value and a setter. */
interface SettingsRepository {
    val animationSpeed: Flow<AnimationSpeed>
    val sortHandByDefault: Flow<Boolean>
    val misereEnabled: Flow<Boolean>
    val noTrumpsEnabled: Flow<Boolean>
    val holdTricks: Flow<Boolean>
    val botSkill: Flow<BotSkill>
    val soundVolume: Flow<Float>
    val narrationEnabled: Flow<Boolean>
    val serverUrl: Flow<String>
    val playerName: Flow<String>
    val cheatsUnlocked: Flow<Boolean>

    suspend fun setAnimationSpeed(speed: AnimationSpeed)
    suspend fun setSortHandByDefault(value: Boolean)
    suspend fun setMisereEnabled(value: Boolean)
    suspend fun setNoTrumpsEnabled(value: Boolean)
    suspend fun setHoldTricks(value: Boolean)
    suspend fun setBotSkill(value: BotSkill)
    suspend fun setSoundVolume(value: Float)
    suspend fun setNarrationEnabled(value: Boolean)
    suspend fun setServerUrl(value: String)
    suspend fun setPlayerName(value: String)
    suspend fun setCheatsUnlocked(value: Boolean)
}
