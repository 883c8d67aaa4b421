package io.github.sellelor.fivehundred

/** Adapts [GameViewModel.acknowledgeTrick] to a two-argument function,
 *  forwarding both arguments unchanged. */
class GameViewModelAcknowledgeTrickFunction(private val target: GameViewModel) : (Int, Int) -> Unit {
    override fun invoke(first: Int, second: Int) {
        // Argument order is kept: first and second keep their positions.
        target.acknowledgeTrick(first, second)
    }
}
