package io.github.sellelor.fivehundred.ai

import io.github.sellelor.cardkit.core.Card

/** Finds deal seeds whose hand for the human passes a test. */
object SeedSearch {
    suspend fun findSeedFor(
        start: Long,
        maxSeeds: Int = 4000,
        onProgress: (Int) -> Unit = {},
        predicate: (List<Card>) -> Boolean,
    ): Long? = throw NotImplementedError("Cheats: unlock, reveal hands, redeal, rigged deal and relock")

    fun atLeastLevel(level: Int): (List<Card>) -> Boolean =
        throw NotImplementedError("Cheats: unlock, reveal hands, redeal, rigged deal and relock")
}
