package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.core.Card

/** Adapts [GameViewModel.discard] to a single-argument function. */
class GameViewModelDiscardFunction(private val target: GameViewModel) : (List<Card>) -> Unit {
    override fun invoke(cards: List<Card>) {
        // Passes the same list through, so no copy is taken here.
        target.discard(cards)
    }
}
