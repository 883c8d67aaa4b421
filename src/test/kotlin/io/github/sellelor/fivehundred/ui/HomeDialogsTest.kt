/*
 * Drives the home screen's Settings and About dialogs in MainActivity under Robolectric and checks
 * what they store, copy and launch. Settings are read back through a new
 * DataStoreSettingsRepository rather than the screen, so each check proves the value was
 * persisted. tap scrolls a node into view before clicking unless it is outside a dialog. Tests
 * that wait on storage or on unlocking use waitUntil, because those changes land asynchronously.
 */
package io.github.sellelor.fivehundred.ui

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.DataStoreSettingsRepository
import io.github.sellelor.fivehundred.MainActivity
import io.github.sellelor.fivehundred.ProjectLinks
import io.github.sellelor.fivehundred.SettingsRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeDialogsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /** Clicks [tag], scrolled into view when it is in a dialog. */
    private fun tap(tag: String, inDialog: Boolean = true) =
        rule.onNodeWithTag(tag).apply { if (inDialog) performScrollTo() }.performClick()

    /**
     * Reads each setting's first value in a fixed order, which the expected list in
     * everySettingRowIsStored must match index by index.
     */
    private fun SettingsRepository.snapshot() = runBlocking {
        listOf(
            animationSpeed.first(), sortHandByDefault.first(), holdTricks.first(), soundVolume.first(), botSkill.first(),
            misereEnabled.first(), noTrumpsEnabled.first(), serverUrl.first(), playerName.first(),
        )
    }

    @Test
    fun everySettingRowIsStored() {
        val before = DataStoreSettingsRepository(rule.activity).snapshot()
        tap("settingsButton", false)
        // Each row is tapped once, which steps a choice to its next value or flips a switch.
        listOf("animationSpeed", "sortHand", "holdTricks", "botSkill", "misere", "noTrumps").forEach { tap("setting:$it") }
        rule.onNodeWithTag("setting:volume").performScrollTo()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.25f) }
        // The URL is typed with spaces around it, and the expected value has none.
        rule.onNodeWithTag("setting:serverUrl").performScrollTo().performTextReplacement(" ws://127.0.0.1:9000 ")
        rule.onNodeWithTag("setting:playerName").performScrollTo().performTextReplacement("Ann")
        // Comparing with != true turns a false or missing flag into true; bot skill steps to the
        // next of three, wrapping from the last back to the first.
        val expected = listOf(
            (before[0] as AnimationSpeed).next(), before[1] != true, before[2] != true, 0.25f,
            BotSkill.entries[((before[4] as BotSkill).ordinal + 1) % 3],
            before[5] != true, before[6] != true, "ws://127.0.0.1:9000", "Ann",
        )
        // A new repository reads what the dialog wrote, as the app does after a restart.
        rule.waitUntil(30_000) { DataStoreSettingsRepository(rule.activity).snapshot() == expected }
    }

    @Test
    fun aboutShowsThisBuildAndCopiesIt() {
        tap("aboutButton", false)
        rule.onNodeWithText("Version: 0.6.5").assertExists()
        tap("copyDetails")
        rule.onNodeWithText("Copied to the clipboard").assertExists()
        // Reads the first item of the clipboard the Copy button filled.
        val clip = rule.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text
        assertEquals(true, clip.startsWith("Version: 0.6.5\nCommit: ccc22b97\nPlatform: Android\nDistribution: FOSS"))
    }

    @Test
    fun donateOpensTheDonationPage() {
        tap("settingsButton", false)
        tap("donate")
        // Robolectric records the intent the donate button started, without opening anything.
        val started = shadowOf(rule.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(ProjectLinks.DONATION_URL, started.dataString)
    }

    @Test
    fun versionTapsUnlockTheCheatsAndRelockHidesThem() {
        tap("aboutButton", false)
        // Five taps on the version line unlock the cheats.
        repeat(5) { tap("aboutVersion") }
        // Once unlocked, the version line is no longer a way in.
        val notClickable = SemanticsMatcher.keyNotDefined(SemanticsActions.OnClick)
        // Polls until the assertion stops throwing, since the unlock arrives asynchronously.
        rule.waitUntil(30_000) { runCatching { rule.onNodeWithTag("aboutVersion").assert(notClickable) }.isSuccess }
        tap("aboutClose", false)
        tap("settingsButton", false)
        rule.onNodeWithTag("cheats").performScrollTo()
        // Relocking removes the cheats section from Settings.
        tap("cheat:relock")
        rule.waitUntil(30_000) { rule.onAllNodesWithTag("cheats").fetchSemanticsNodes().isEmpty() }
    }
}
