/*
 * Plays a full 4-player game through GameViewModel using only the human seat's legal moves, with
 * bots in the other seats. Each round lets the coroutines settle, reads the human view and acts
 * according to its phase. Along the way it checks that stale acknowledgements leave the view
 * unchanged, and that sorting and moving cards in the hand behave as expected.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.engine.Action
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.TrickEvaluator
import io.github.sellelor.fivehundred.engine.isLegal
import io.github.sellelor.fivehundred.engine.legalBids
import io.github.sellelor.fivehundred.engine.legalCards
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test

class GameViewModelTest {
    private val main = StandardTestDispatcher()

    @Before fun setUp() = Dispatchers.setMain(main)

    @After fun tearDown() = Dispatchers.resetMain()

    // Runs the paced loop in virtual time; the bots think on Dispatchers.Default, so give them a moment.
    private fun TestScope.settle() {
        // The sleep gives bot work on Dispatchers.Default time to post its result, and the second
        // idle run then drains it.
        advanceUntilIdle()
        Thread.sleep(1)
        advanceUntilIdle()
    }

    /**
     * A 4-player game driven by the human's legal moves alone: tricks held in hand 1 wait for their
     * acknowledgement (or the hold turned off), later ones pass after their pause; each hand waits for its deal and its result.
     */
    @Test
    fun humanMovesDriveAGameToAWinner() = runTest(main) {
        val vm = GameViewModel().apply { animationSpeed.value = AnimationSpeed.FAST }
        vm.newGame(5L, 4, true, true, 2, BotSkill.EASY)
        // Seat 3 is removed before comparing, so only the names for seats 1 and 2 are checked.
        assertEquals(mapOf(Seat(1) to "Olive", Seat(2) to "Mabel"), vm.botNames.value - Seat(3))
        var dealt = 0
        var held = 0
        // 20,000 rounds limit the loop. Running out of rounds reaches the fail below.
        repeat(20_000) {
            settle()
            val v = vm.humanView.value!!
            // Tricks are held only in hand 1. From hand 2 on, they clear after their pause.
            vm.holdTricks.value = v.handNumber == 1
            when {
                v.phase == Phase.GAME_OVER -> {
                    assertNotNull(v.winner)
                    // More than one deal and at least one held trick show that both the deal path
                    // and the hold path ran.
                    assertTrue(dealt > 1 && held > 0)
                    return@runTest
                }
                v.handNumber != dealt -> {
                    // The bots wait for the deal animation.
                    assertTrue(v.bids.isEmpty())
                    vm.dealAnimationFinished(v.handNumber)
                    dealt = v.handNumber
                }
                // Everyone not sitting out has played, so the full trick is waiting to be cleared.
                v.currentTrick.size == v.playerCount - v.sittingOut.size -> {
                    // The previous trick's index is stale and must leave the very same view object
                    // in place.
                    vm.acknowledgeTrick(v.handNumber, v.tricksPlayed - 1) // stale
                    settle()
                    assertSame(v, vm.humanView.value)
                    // Once, the hold is turned off instead: the trick then goes after its pause.
                    if (held++ == 2) vm.holdTricks.value = false else vm.acknowledgeTrick(v.handNumber, v.tricksPlayed)
                    settle()
                    assertNotSame(v, vm.humanView.value)
                }
                v.phase == Phase.HAND_OVER -> {
                    // The previous hand's number is stale, so its result acknowledgement must not
                    // advance the game either.
                    vm.acknowledgeHandResult(v.handNumber - 1) // stale
                    settle()
                    assertSame(v, vm.humanView.value)
                    vm.acknowledgeHandResult(v.handNumber)
                }
                v.turn != v.seat -> {}
                // The lowest bid first, then the highest (10NT), which settles the game either way.
                v.phase == Phase.BIDDING -> {
                    val bids = legalBids(v)
                    // Takes index 1 in hand 1, or Pass when fewer than two bids are legal. Later
                    // hands take the last legal bid.
                    vm.placeBid(if (v.handNumber == 1) bids.getOrElse(1) { Bid.Pass } else bids.last())
                }
                // The hand comes before the kitty, so take(3) discards the first three cards of
                // the hand.
                v.phase == Phase.KITTY -> vm.discard((v.hand + v.kitty).take(3))
                else -> {
                    val card = legalCards(v).first()
                    vm.playCard(card)
                    // A suit is chosen only when playing the card with a hearts nomination is
                    // legal.
                    if (isLegal(v, Action.PlayCard(card, Suit.HEARTS))) vm.chooseJokerSuit(Suit.HEARTS)
                    // The human's hand, sorted: plain suits grouped, then the trumps.
                    vm.setHandSorted(true)
                    val trumps = TrickEvaluator(v.trump!!)
                    val hand = vm.humanView.value!!.hand
                    // sortedBy is stable, so this only checks that every trump comes after every
                    // non-trump.
                    assertEquals(hand.sortedBy { trumps.isTrump(it) }, hand)
                    if (hand.size > 1) {
                        vm.moveCardInHand(0, hand.lastIndex)
                        // Moving index 0 to the end shifts every other card down by one.
                        assertEquals(hand.drop(1) + hand[0], vm.humanView.value!!.hand)
                    }
                }
            }
        }
        fail("no winner")
    }
}
