package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Seat
import kotlin.math.max

/** Compute a completed hand's result from the contract and per-seat trick counts. */
fun scoreHand(
    contract: Contract,
    tricksWon: Map<Seat, Int>,
    schedule: ScoreSchedule = ScoreSchedule.avondale,
    teamCount: Int = 2,
): HandResult {
    val declarerTeam = teamOf(contract.declarer, teamCount)
    val declarerTricks = teamTricks(tricksWon, teamCount, declarerTeam)
    var bid = schedule.value(contract.bid)

    val made: Boolean
    if (contract.isMisere) {
        made = declarerTricks == 0
        // A failed misère costs the contracting team the full bid value.
        if (!made) bid = -bid
    } else {
        made = declarerTricks >= contract.level
        bid = when {
            made && declarerTricks == 10 -> max(bid, 250) // taking all ten tricks scores at least 250
            made -> bid
            else -> -bid
        }
    }

    val scores = mutableMapOf<Int, Int>()
    for (team in 0 until teamCount) {
        scores[team] = when {
            // The contracting team takes the signed bid value.
            team == declarerTeam -> bid
            // Misère: opposition gets nothing.
            contract.isMisere -> 0
            // Standard: 10 per trick won.
            else -> teamTricks(tricksWon, teamCount, team) * 10
        }
    }

    return HandResult(
        contract = contract,
        declarerTricks = declarerTricks,
        made = made,
        points = scores,
    )
}

/**
 * Seats without an entry add nothing.
 */
private fun teamTricks(tricksWon: Map<Seat, Int>, teamCount: Int, team: Int): Int =
    tricksWon.entries.sumOf { (seat, n) -> if (teamOf(seat, teamCount) == team) n else 0 }

/**
 * Winner after a hand. The contracting team wins if it made its bid and reached 500. Otherwise, if any
 * team has fallen to -500 or below, the highest-scoring team among the rest wins. Returns null if
 * there's no winner this hand.
 */
fun determineWinner(
    newScores: Map<Int, Int>,
    result: HandResult,
    teamCount: Int = 2,
): Int? {
    val declarerTeam = teamOf(result.contract.declarer, teamCount)
    // A team missing from the map counts as 0. Only a made contract can win by reaching 500.
    if (result.made && (newScores[declarerTeam] ?: 0) >= 500) return declarerTeam

    // Teams at -500 or below can't win; if every team is there, the result is null.
    val eligible = (0 until teamCount).filter { (newScores[it] ?: 0) > -500 }
    val bankrupt = (0 until teamCount).filter { (newScores[it] ?: 0) <= -500 }
    // Without a team at -500 or below, no one else wins, even if a non-contracting team has
    // reached 500.
    if (bankrupt.isEmpty()) return null
    return eligible.maxByOrNull { newScores[it] ?: 0 }
}
