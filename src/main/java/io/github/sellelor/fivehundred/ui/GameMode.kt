/*
 * Table setups by player and team count, with labels and a tag.
 */
package io.github.sellelor.fivehundred.ui

/** Player-count / teams configuration. */
enum class GameMode(val players: Int, val teams: Int, val title: String, val subtitle: String, val tag: String) {
    TWO_PLAYER(2, 2, "2 players", "head to head", "mode:2p"),
    FOUR_PLAYER(4, 2, "4 players", "2 teams of 2", "mode:4p"),
    SIX_PLAYER_TWO_TEAMS(6, 2, "6 players", "2 teams of 3", "mode:6p2t"),
    /**
     * Same player count as above; only teams differs, giving pairs instead of trios.
     */
    SIX_PLAYER_THREE_TEAMS(6, 3, "6 players", "3 teams of 2", "mode:6p3t"),
}
