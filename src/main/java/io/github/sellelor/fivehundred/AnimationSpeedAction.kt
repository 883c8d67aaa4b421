/*
 * Saves the speed after the constructor-given one as the animation speed setting.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.settings.AnimationSpeed

class AnimationSpeedAction(
    private val settings: SettingsRepository,
    private val animationSpeed: AnimationSpeed,
) {
    suspend fun run() {
        // The held speed never changes, so every run saves this same value.
        val newSpeed = animationSpeed.next()
        settings.setAnimationSpeed(newSpeed)
    }
}
