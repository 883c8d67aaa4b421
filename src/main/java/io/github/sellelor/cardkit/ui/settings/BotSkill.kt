/*
 * Lists the bot difficulty levels with their display labels and parses a stored name back into a
 * level.
 */
package io.github.sellelor.cardkit.ui.settings

/** How hard the bots think: each level searches more deals before choosing a card. */
enum class BotSkill(val label: String) {
    EASY("Easy"),
    STANDARD("Standard"),
    HARD("Hard");

    companion object {
        /** The entry stored under [name], or null for anything unknown. */
        fun fromName(name: String): BotSkill? = entries.firstOrNull { it.name == name }
    }
}
