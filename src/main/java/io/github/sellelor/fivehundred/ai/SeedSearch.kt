/*
 * Scans deal seeds upward from a start for one whose first hand at seat 0 passes a predicate.
 * atLeastLevel builds such a predicate from estimateBid, where a misère or a pass counts as level
 * 0.
 */
package io.github.sellelor.fivehundred.ai

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.GameOptions
import io.github.sellelor.fivehundred.engine.dealFor
import kotlinx.coroutines.yield

/** Finds deal seeds whose hand for the human passes a test. */
object SeedSearch {
    /**
     * The first of [maxSeeds] seeds from [start] whose first deal of a game with [options] gives seat 0 a hand
     * passing [predicate], or null; [onProgress] hears the seeds tried every few hundred, and the search yields to cancellation between.
     */
    suspend fun findSeedFor(
        start: Long,
        options: GameOptions = GameOptions(4, 2),
        maxSeeds: Int = 4000,
        onProgress: (Int) -> Unit = {},
        predicate: (List<Card>) -> Boolean,
    ): Long? {
        for (i in 0 until maxSeeds) {
            // Every 250 seeds the search reports progress (except at 0) and yields, so a cancelled
            // caller stops here.
            if (i % 250 == 0) {
                if (i > 0) onProgress(i)
                yield()
            }
            // Only hand 1 is dealt, and dealFor derives it from the seed and options alone, so
            // newGameState with the returned seed deals this same hand.
            if (predicate(dealFor(options, start + i, 1).hands[0])) return start + i
        }
        return null
    }

    /** Whether a hand is worth a named bid of at least [level] in a game with [options]. */
    fun atLeastLevel(level: Int, options: GameOptions = GameOptions(4, 2)): (List<Card>) -> Boolean =
        { hand -> ((estimateBid(hand, options) as? Bid.Named)?.level ?: 0) >= level }
}
