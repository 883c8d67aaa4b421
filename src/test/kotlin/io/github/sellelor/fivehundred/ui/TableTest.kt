/*
 * Plays bot games through MainActivity's table under Robolectric with native graphics, finding
 * nodes by test tag and semantics rather than by position. await and playUntil step the main
 * looper's clock while they wait, so the game's pacing delays pass without real time. playUntil is
 * the shared driver: it passes at each auction and plays the first clickable card until a tag it
 * is given appears. The deal test renders GameScreen straight from a state held in Compose state
 * and drives the Compose clock by hand, and HeardSoundPools keeps each SoundPool shadow the app
 * makes so tests can tell which clips were played.
 */
package io.github.sellelor.fivehundred.ui

import android.media.SoundPool
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.monetization.foss.FossMonetization
import io.github.sellelor.cardkit.ui.SoundEffect
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.DataStoreSettingsRepository
import io.github.sellelor.fivehundred.MainActivity
import io.github.sellelor.fivehundred.engine.Action
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.FiveHundredRules
import io.github.sellelor.fivehundred.engine.GameOptions
import io.github.sellelor.fivehundred.engine.newGameState
import io.github.sellelor.fivehundred.screenshot
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSoundPool
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TableTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Hand cards are the nodes whose test tag starts with "card:".
     */
    private val inHand = SemanticsMatcher("in the hand") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.startsWith("card:") == true
    }

    // Moves the main looper's clock on while waiting: the game's pacing delays run on it.
    private fun await(condition: () -> Boolean) = rule.waitUntil(120_000) {
        // Each poll moves the looper on 100 ms, so the game keeps running while the test waits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        condition()
    }

    /**
     * True when at least one node matches.
     */
    private fun exists(matcher: SemanticsMatcher) = rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /** The score bar's lines: the team scores, then the contract (or whose deal it is). */
    private fun scoreBar() = rule.onAllNodes(hasAnyAncestor(hasTestTag("scoreBar"))).fetchSemanticsNodes()
        .mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    /**
     * Passes at each auction and plays the first playable card at each turn until [end] shows,
     * handing the first card played to [afterFirst].
     */
    private fun playUntil(end: String, afterFirst: (code: String) -> Unit = {}) {
        var first = true
        while (true) {
            // Waits for a playable card, the end tag or an auction turn, whichever comes first.
            await { exists(inHand and hasClickAction()) || exists(hasTestTag(end)) || exists(hasTestTag("bid:pass")) }
            if (exists(hasTestTag(end))) return
            // Passes whenever the auction comes round, then waits again.
            if (exists(hasTestTag("bid:pass"))) { rule.onNodeWithTag("bid:pass").performClick(); continue }
            val card = rule.onAllNodes(inHand and hasClickAction())[0]
            // The card's code is its tag without the "card:" prefix.
            val code = card.fetchSemanticsNode().config[SemanticsProperties.TestTag].removePrefix("card:")
            card.performClick()
            // The Joker led without trumps waits for the suit it calls for.
            if (exists(hasTestTag("jokerSuit:SPADES"))) rule.onNodeWithTag("jokerSuit:SPADES").performClick()
            // Waits until the card has left the hand before looking for the next turn.
            await { !exists(hasTestTag("card:$code")) }
            // The callback runs only for the first card played.
            if (first) afterFirst(code).also { first = false }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aHandIsBidDiscardedAndPlayedByTapping() {
        rule.onNodeWithTag("playWithBotsButton").performClick()
        rule.onNodeWithTag("startBotGame").performClick()
        // The top bid wins the auction whatever the bots hold, and (made or set) ends the game.
        await { exists(hasTestTag("bid:10NT")) }
        val before = scoreBar()
        rule.onNodeWithTag("bid:10NT").performClick()
        await { exists(hasTestTag("discard")) }
        // The first three cards in the hand are picked as the discard.
        repeat(3) { rule.onAllNodes(inHand)[it].performClick() }
        rule.onNodeWithTag("discard").performClick()
        playUntil("backHome") { code ->
            // The declarer leads: the card sits in the trick, and the bar shows the contract.
            rule.waitUntil(30_000) { exists(hasAnyAncestor(hasTestTag("trick")) and hasContentDescription(Card.parse(code).label)) }
            // Once the contract is set, the second line of the score bar has changed from its
            // value before the bid.
            assertNotEquals(before[1], scoreBar()[1])
            // Sanity: the middle of the hand is not bare felt.
            val shot = screenshot(rule.activity, "table")
            // Compares a pixel on the left edge halfway down with one near the bottom centre;
            // equal pixels would mean a bare table.
            assertNotEquals(shot.getPixel(2, shot.height / 2), shot.getPixel(shot.width / 2, shot.height - 30))
        }
        val after = scoreBar()
        rule.onNodeWithTag("backHome").performClick()
        rule.onNodeWithText("Play with bots").assertExists()
        // The team scores changed over the hand.
        assertNotEquals(before[0], after[0])
    }

    @Test
    fun aSixPlayerThreeTeamHandIsPlayedAtTheDefaultWindow() {
        rule.onNodeWithTag("playWithBotsButton").performClick()
        // Picks the six-player, three-team mode.
        rule.onNodeWithTag("mode:6p3t").performClick()
        rule.onNodeWithTag("startBotGame").performClick()
        await { exists(hasTestTag("bid:pass")) }
        // The widest column and the last row of the auction are on the felt.
        rule.onNodeWithTag("bid:10NT").assertIsDisplayed().assertHasClickAction()
        rule.onNodeWithTag("bid:pass").assertIsDisplayed()
        playUntil("continue")
        rule.onNodeWithTag("continue").assertIsDisplayed().performClick()
        // Continue goes away once the next hand starts.
        await { !exists(hasTestTag("continue")) }
    }

    @Test
    @Config(shadows = [HeardSoundPools::class])
    fun aBotGameSoundsItsDealCardsTricksAndScoreAboveVolumeZero() {
        // An effect counts as heard when any recorded pool played any of its clips.
        val heard = { effect: SoundEffect -> HeardSoundPools.all.any { pool -> effect.clips.any(pool::wasResourcePlayed) } }
        rule.onNodeWithTag("playWithBotsButton").performClick()
        rule.onNodeWithTag("startBotGame").performClick()
        playUntil("continue")
        SoundEffect.entries.forEach { assertTrue(it.name, heard(it)) }
        // At volume 0 the next deal is silent.
        runBlocking { DataStoreSettingsRepository(rule.activity).setSoundVolume(0f) }
        rule.waitForIdle()
        HeardSoundPools.all.forEach { it.clearPlayed() }
        rule.onNodeWithTag("continue").performClick()
        // Waits for the next deal to reach a bid or a card, then nothing must have been played.
        await { exists(hasTestTag("bid:pass")) || exists(inHand and hasClickAction()) }
        SoundEffect.entries.forEach { assertFalse(it.name, heard(it)) }
    }

    @Test
    fun eachNewHandIsDealtOnceAndATapSkipsTheDeal() {
        val dealt = mutableListOf<Int>()
        // Held in Compose state, so assigning a new state recomposes GameScreen.
        var state by mutableStateOf(newGameState(GameOptions(4, 2), 1L))
        // Fixed settings values, each with a no-op callback.
        val controls = SettingsControls(
            AnimationSpeed.NORMAL, {}, false, {}, false, {}, 0f, {}, BotSkill.STANDARD, {}, true, {}, true, {}, "", {}, "", {},
        )
        rule.runOnUiThread {
            rule.activity.setContent {
                GameScreen(
                    FiveHundredRules.view(state, Seat(0)), emptyMap(), controls, FossMonetization(rule.activity, ""),
                    {}, {}, {}, {}, onDealAnimationFinished = { dealt += it },
                )
            }
        }
        // The first hand's deal is reported finished exactly once.
        rule.waitUntil(30_000) { dealt == listOf(1) }
        // Everyone passes: the next hand is dealt, and a tap on the felt cuts its deal short.
        state = (1..4).fold(state) { s, _ -> FiveHundredRules.apply(s, s.turn!!, Action.PlaceBid(Bid.Pass)) }
        // With the clock held, the tap lands while the deal is still running.
        rule.mainClock.autoAdvance = false
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithTag("deck").performClick()
        rule.mainClock.advanceTimeBy(100)
        // The tap ends hand 2's deal at once.
        assertEquals(listOf(1, 2), dealt)
        rule.mainClock.autoAdvance = true
        rule.waitForIdle()
        // Letting the clock run afterwards reports no deal again.
        assertEquals(listOf(1, 2), dealt)
    }
}

/** Robolectric's [SoundPool] shadow, keeping each pool the app makes so that a test hears what it plays. */
@Implements(SoundPool::class)
class HeardSoundPools : ShadowSoundPool() {
    /**
     * Every shadow made registers itself, so the test can reach pools the app created.
     */
    init {
        all += this
    }

    companion object {
        /**
         * Shared by all tests in the run.
         */
        val all = mutableListOf<ShadowSoundPool>()
    }
}
