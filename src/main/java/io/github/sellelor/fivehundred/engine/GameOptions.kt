package io.github.sellelor.fivehundred.engine

import kotlinx.serialization.Serializable

/** The table: 2, 4 or 6 [players] in [teams] (2, or 3 with six players), and the optional bids allowed. */
@Serializable
data class GameOptions(
    val players: Int,
    val teams: Int,
    val misereEnabled: Boolean = true,
    val noTrumpsEnabled: Boolean = true,
)
