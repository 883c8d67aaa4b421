package io.github.sellelor.fivehundred

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import io.github.sellelor.fivehundred.ai.SeedSearch

/** Searches, starting after the current seed, for a seed that deals a
 *  [level]+ hand, then redeals with it via [GameViewModel.cheatRedeal].
 *  Progress and the outcome are reported through [seedSearchStatus]. */
class CheatSeedSearchAction(
    private val level: Int,
    private val vm: GameViewModel,
    private val seedSearchStatus: MutableState<String?>,
    private val currentSeed: State<Long?>,
) {
    suspend fun run() {
        seedSearchStatus.value = "Searching for a $level+ hand…"
        // With no seed yet the search starts at 1; otherwise one past the current seed.
        val start = (currentSeed.value ?: 0L) + 1L
        val found = SeedSearch.findSeedFor(
            start,
            vm.options,
            onProgress = { seeds ->
                seedSearchStatus.value = "Searching… ($seeds seeds)"
            },
            predicate = SeedSearch.atLeastLevel(level, vm.options),
        )
        seedSearchStatus.value =
            if (found != null) {
                // The redeal runs before the status is assigned; if it throws, the progress
                // message stays.
                vm.cheatRedeal(found)
                "Dealt seed $found (a $level+ hand)."
            } else {
                "No $level+ hand found in 4000 seeds."
            }
    }
}
