package io.github.sellelor.fivehundred

import androidx.lifecycle.ViewModel
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.PlayerView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

private const val ISSUE = "Solo game: GameViewModel and its wiring in App"

/** A solo game: the human at seat 0 against bots, paced for the table. */
class GameViewModel : ViewModel() {
    val humanView: StateFlow<PlayerView?> = MutableStateFlow(null)
    val botNames: StateFlow<Map<Seat, String>> = MutableStateFlow(emptyMap())
    val animationSpeed = MutableStateFlow(AnimationSpeed.NORMAL)
    val holdTricks = MutableStateFlow(false)
    val allHands: StateFlow<Map<Seat, List<Card>>> = MutableStateFlow(emptyMap())
    val kitty: StateFlow<List<Card>> = MutableStateFlow(emptyList())
    val gameGeneration: StateFlow<Int> = MutableStateFlow(0)
    val currentSeed: StateFlow<Long?> = MutableStateFlow(null)

    fun newGame(
        seed: Long,
        players: Int,
        misereEnabled: Boolean,
        noTrumpsEnabled: Boolean,
        teams: Int,
        botSkill: BotSkill,
        aiBudgetMillis: Long? = null,
    ): Unit = throw NotImplementedError(ISSUE)

    fun cheatRedeal(seed: Long): Unit = throw NotImplementedError("Cheats: unlock, reveal hands, redeal, rigged deal and relock")
    suspend fun cheatSimulate(level: Int, seed: Long?): String? =
        throw NotImplementedError("Cheats: unlock, reveal hands, redeal, rigged deal and relock")

    fun placeBid(bid: Bid): Unit = throw NotImplementedError(ISSUE)
    fun discard(cards: List<Card>): Unit = throw NotImplementedError(ISSUE)
    fun playCard(card: Card): Unit = throw NotImplementedError(ISSUE)
    fun chooseJokerSuit(suit: Suit): Unit = throw NotImplementedError(ISSUE)
    fun setHandSorted(sorted: Boolean): Unit = throw NotImplementedError(ISSUE)
    fun moveCardInHand(from: Int, to: Int): Unit = throw NotImplementedError(ISSUE)
    fun acknowledgeHandResult(handNumber: Int): Unit = throw NotImplementedError(ISSUE)
    fun acknowledgeTrick(handNumber: Int, trickNumber: Int): Unit = throw NotImplementedError(ISSUE)
    fun dealAnimationFinished(handNumber: Int): Unit = throw NotImplementedError(ISSUE)
}
