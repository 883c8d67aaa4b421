/*
 * Hands the chosen bot skill to setBotSkill, suspending until that call returns.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.settings.BotSkill

suspend fun saveBotSkill(settings: SettingsRepository, value: BotSkill) {
    settings.setBotSkill(value)
}
