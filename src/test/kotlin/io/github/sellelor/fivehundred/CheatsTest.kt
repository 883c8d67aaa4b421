/*
 * Tests the rigged-deal cheat of GameViewModel under a virtual-time main dispatcher. It then
 * estimates the human's new hand again to confirm that the bid reaches the requested level.
 */
package io.github.sellelor.fivehundred

import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.ai.estimateBid
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.GameOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.runTest
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class CheatsTest {
    private val main = StandardTestDispatcher()

    /**
     * Main is replaced before each test and restored after it, so the view model's coroutines run
     * on the test scheduler.
     */
    @Before fun setUp() = Dispatchers.setMain(main)

    @After fun tearDown() = Dispatchers.resetMain()

    /** The rigged deal searches the seeds after the current one and redeals the first 8+ hand of the game's own mode. */
    @Test
    fun riggedDealRedealsAHandWorthTheLevel() = runTest(main) {
        val vm = GameViewModel()
        vm.newGame(1L, 6, true, false, 3, BotSkill.EASY)
        val status = vm.cheatSimulate(8, vm.currentSeed.value)
        val seed = vm.currentSeed.value!!
        assertTrue(seed > 1L)
        assertEquals("Dealt seed $seed (a 8+ hand).", status)
        // The redealt hand reaches humanView only after the scheduler has run.
        testScheduler.advanceUntilIdle()
        // GameOptions(6, 3, true, false) repeats the game's mode arguments, so the estimate uses
        // the same rules. The cast fails the test if the estimate is not a named bid.
        val bid = estimateBid(vm.humanView.value!!.hand, GameOptions(6, 3, true, false)) as Bid.Named
        assertTrue(bid.level >= 8)
    }
}
