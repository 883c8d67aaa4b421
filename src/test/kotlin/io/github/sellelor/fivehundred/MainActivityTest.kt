/*
 * Starts MainActivity under Robolectric with native graphics so that real pixels can be read. It
 * checks the home screen's texts and felt colour, then opens the mode picker and expects the tag
 * of every GameMode to be displayed.
 */
package io.github.sellelor.fivehundred

import android.graphics.Color
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import io.github.sellelor.fivehundred.ui.GameMode
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnTheHomeScreenAndOpensTheModePicker() {
        rule.onNodeWithText("500").assertIsDisplayed()
        rule.onNodeWithText("Play with bots").assertIsDisplayed()
        val home = screenshot(rule.activity, "home")
        // The corner pixel is the felt: green, and greener than it is red or blue.
        val felt = home.getPixel(2, home.height / 2)
        assertTrue(Color.green(felt) > Color.red(felt) && Color.green(felt) > Color.blue(felt))

        rule.onNodeWithTag("playWithBotsButton").performClick()
        // One click on the button must show the tag of every GameMode entry.
        GameMode.entries.forEach { rule.onNodeWithTag(it.tag).assertIsDisplayed() }
    }
}
