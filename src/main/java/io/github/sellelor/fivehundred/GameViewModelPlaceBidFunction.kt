package io.github.sellelor.fivehundred

import io.github.sellelor.fivehundred.engine.Bid

/** Adapts [GameViewModel.placeBid] to a single-argument function. */
class GameViewModelPlaceBidFunction(private val target: GameViewModel) : (Bid) -> Unit {
    override fun invoke(bid: Bid) {
        // Forwards the bid as is; this adapter adds no checks.
        target.placeBid(bid)
    }
}
