package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.TrickPlay

/**
 * The whole game, hidden cards included; [FiveHundredRules] moves it on and gives each seat its
 * [PlayerView]. Lists "by seat" are indexed by [Seat.index]; [scores] are by team.
 * The deal of each hand follows from [seed] and [handNumber] (see [dealFor]).
 */
data class State(
    val options: GameOptions,
    val seed: Long,
    val handNumber: Int,
    val dealer: Seat,
    val phase: Phase,
    val hands: List<List<Card>>,
    /** The kitty as dealt; after the exchange, the declarer's discards. */
    val kitty: List<Card>,
    /** Cards left out of the deal (two players). */
    val undealt: List<Card>,
    val bids: List<BidEntry>,
    /** Whose turn it is; null in [Phase.HAND_OVER] and [Phase.GAME_OVER]. */
    val turn: Seat?,
    val contract: Contract?,
    val currentTrick: List<TrickPlay>,
    val lastTrick: Trick?,
    val tricksPlayed: Int,
    val tricksWon: List<Int>,
    val scores: Map<Int, Int>,
    val lastHandResult: HandResult?,
    /** The winning team once [Phase.GAME_OVER]. */
    val winner: Int?,
)
