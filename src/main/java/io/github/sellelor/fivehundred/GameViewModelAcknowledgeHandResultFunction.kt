package io.github.sellelor.fivehundred

/** Adapts [GameViewModel.acknowledgeHandResult] to a single-argument function,
 *  forwarding the argument unchanged. */
class GameViewModelAcknowledgeHandResultFunction(private val target: GameViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        // Keeps no state beyond target, so every call acts through it.
        target.acknowledgeHandResult(value)
    }
}
