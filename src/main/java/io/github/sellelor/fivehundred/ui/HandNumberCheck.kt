package io.github.sellelor.fivehundred.ui

import io.github.sellelor.fivehundred.engine.PlayerView

// True once the given hand number has reached the view's current hand.
class HandNumberCheck(private val view: PlayerView) : suspend (Int) -> Boolean {
    /**
     * Equal counts as reached; any number above the current hand also returns true.
     */
    override suspend fun invoke(n: Int) = n >= view.handNumber
}
