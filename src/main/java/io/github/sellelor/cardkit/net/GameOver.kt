package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A [ServerMessage] reporting the end of a game.
 *
 * @property winnerTeam Index of the winning team.
 * @property scores Map of team index to score.
 */
@Serializable
@SerialName("game.over")
public data class GameOver(
    val winnerTeam: Int,
    val scores: Map<Int, Int>,
) : ServerMessage
