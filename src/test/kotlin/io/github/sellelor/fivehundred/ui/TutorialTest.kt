/*
 * Walks the tutorial in MainActivity under Robolectric, checking its texts, its moves and its
 * narration. The practice test follows tutorialSteps in order, and before each move checks that
 * only the advised bid or card can be chosen, then checks each trick's note, who took the trick,
 * and the final score. shown waits for text while moving the main looper on, so the bots' pacing
 * passes. The narration test uses ShadowMediaPlayer, counting players as they are created and
 * reading the last one's state.
 */
package io.github.sellelor.fivehundred.ui

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import io.github.sellelor.fivehundred.DataStoreSettingsRepository
import io.github.sellelor.fivehundred.MainActivity
import io.github.sellelor.fivehundred.ui.TutorialStep.BidStep
import io.github.sellelor.fivehundred.ui.TutorialStep.DiscardStep
import io.github.sellelor.fivehundred.ui.TutorialStep.PlayStep
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class TutorialTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private fun tap(tag: String) = rule.onNodeWithTag(tag).performClick()

    // Moves the main looper's clock on while waiting, since the bots' pacing runs on it.
    private fun shown(text: String, part: Boolean = false) = rule.waitUntil(120_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        rule.onAllNodes(hasText(text, substring = part)).fetchSemanticsNodes().isNotEmpty()
    }

    // The tags of what may be chosen now: bids and cards.
    private fun open() = rule.onAllNodes(hasClickAction() and SemanticsMatcher("a bid or card") {
        it.config.getOrNull(SemanticsProperties.TestTag)?.matches(Regex("(bid|card):.*")) == true
    }).fetchSemanticsNodes().map { it.config[SemanticsProperties.TestTag] }

    /** How to play → Start, then each step as advised: only its move is open, each trick shows its note, +140. */
    @Test
    fun thePracticeHandPlaysAsItsTextsSay() {
        tap("walkthroughButton")
        // Pages through the prologue; its last page shows Finish rather than Next.
        repeat(tutorialPrologue.size - 1) { tap("tutorialNext") }
        tap("tutorialFinish")
        var trick = 0
        for (step in tutorialSteps) {
            shown(step.advice)
            when (step) {
                is BidStep -> {
                    // The advised bid is the only choice open.
                    assertEquals(listOf(bidTag(step.bid)), open())
                    tap(bidTag(step.bid))
                }
                is DiscardStep -> {
                    // Every card to discard is open, in any order.
                    assertEquals(step.cards.map { "card:${it.code}" }.toSet(), open().toSet())
                    step.cards.forEach { tap("card:${it.code}") }
                    tap("discard")
                }
                is PlayStep -> {
                    assertEquals(listOf("card:${step.card.code}"), open())
                    tap("card:${step.card.code}")
                    // Trick notes are keyed from 1, so the counter is bumped before the lookup.
                    shown(tutorialTrickNotes.getValue(++trick))
                    // Trick 3 goes to the player named here as Olive, tricks 9 and 10 to the
                    // partner, and the rest to you.
                    shown(when (trick) { 3 -> "Olive takes"; 9, 10 -> "Mabel takes"; else -> "You take" } + " the trick", true)
                    // Tapping the trick clears it before the next step.
                    tap("trick")
                }
            }
        }
        shown(TUTORIAL_HAND_DONE)
        shown("You & Mabel took 9 tricks")
        // Nine tricks make the practice contract, worth 140.
        shown("Us: +140 → 140")
        tap("continue")
        shown(TUTORIAL_COMPLETION)
        tap("continue")
        repeat(tutorialEpilogue.size - 1) { tap("tutorialNext") }
        tap("tutorialFinish")
        rule.onNodeWithTag("walkthroughButton").assertExists()
    }

    /** Narration reads How to play's pages and the advice out, stops on Leave, and plays nothing once off. */
    @Test
    fun narrationPlaysEachTextWhileItIsOn() {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every clip reports 60 seconds, so none ends before the test checks it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // Keeps every player the app creates, in order.
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        val playing = { players.lastOrNull()?.state == ShadowMediaPlayer.State.STARTED }
        tap("walkthroughButton")
        rule.waitUntil(30_000, playing)
        repeat(tutorialPrologue.size - 1) { tap("tutorialNext") }
        tap("tutorialFinish")
        shown(tutorialSteps.first().advice)
        // A player beyond the prologue's pages has started, so the first advice is being read.
        rule.waitUntil(30_000) { players.size > tutorialPrologue.size && playing() }
        tap("leave")
        // Leaving ends the clip being played.
        rule.waitUntil(30_000) { players.last().state == ShadowMediaPlayer.State.END }
        tap("narrationToggle")
        // Waits until the toggle has stored narration as off.
        rule.waitUntil(30_000) { runBlocking { !DataStoreSettingsRepository(rule.activity).narrationEnabled.first() } }
        rule.waitForIdle()
        val before = players.size
        tap("walkthroughButton")
        rule.waitForIdle()
        // With narration off, opening the tutorial again creates no player.
        assertEquals(before, players.size)
    }
}
