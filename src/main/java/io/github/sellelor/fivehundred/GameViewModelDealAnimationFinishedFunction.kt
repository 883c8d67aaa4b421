package io.github.sellelor.fivehundred

/** Adapts [GameViewModel.dealAnimationFinished] to a single-argument function. */
class GameViewModelDealAnimationFinishedFunction(private val target: GameViewModel) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // The index goes through as given, with no range check here.
        target.dealAnimationFinished(index)
    }
}
