package io.github.sellelor.fivehundred.engine

import kotlinx.serialization.Serializable

/** The stages of a hand, and of the game after its last hand. */
@Serializable
enum class Phase { BIDDING, KITTY, PLAYING, HAND_OVER, GAME_OVER }
