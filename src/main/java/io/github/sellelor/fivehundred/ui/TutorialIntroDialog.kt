/*
 * Steps through a list of tutorial pages inside one alert dialog. The current page is tracked by
 * index, and each page is narrated as it appears. The intro variant only passes the prologue pages
 * and a Start label to the general pager. Finishing and dismissing both silence narration before
 * they call the caller's callback.
 */
package io.github.sellelor.fivehundred.ui

import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import io.github.sellelor.cardkit.ui.tutorial.NarrationState
import io.github.sellelor.cardkit.ui.tutorial.TutorialPage

/** The tutorial's teaching pages before the practice hand; Start on the last page. */
@Composable
fun TutorialIntroDialog(
    onStart: () -> Unit,
    onDismiss: () -> Unit,
    narration: NarrationState,
) = TutorialPagesDialog(tutorialPrologue, "Start", onStart, onDismiss, narration)

/**
 * [pages] one at a time with Back and Next, [finishLabel] on the last page calling [onFinish];
 * each page's body is narrated as it opens.
 */
@Composable
fun TutorialPagesDialog(
    pages: List<TutorialPage>,
    finishLabel: String,
    onFinish: () -> Unit,
    onDismiss: () -> Unit,
    narration: NarrationState,
) {
    // rememberSaveable keeps the page index across configuration changes. An empty pages list
    // throws on the next line.
    var index by rememberSaveable { mutableIntStateOf(0) }
    val page = pages[index]
    // Keyed on the page and on whether narration is active, so switching it on reads the page out.
    LaunchedEffect(page, narration.active) { narration.speak(narrationUriFor(page.body)) }
    // In a one-page list the first page is also the last, so only the finish button shows and Back
    // never does.
    val last = index == pages.lastIndex
    // Dismissing speaks null before onDismiss, which stops any read-out of the page that is still
    // going.
    AlertDialog(
        onDismissRequest = { narration.speak(null); onDismiss() },
        title = { Text(page.title) },
        text = { Text(page.body, Modifier.verticalScroll(rememberScrollState())) },
        confirmButton = {
            TextButton(
                onClick = { if (last) { narration.speak(null); onFinish() } else index++ },
                modifier = Modifier.testTag(if (last) "tutorialFinish" else "tutorialNext"),
            ) { Text(if (last) finishLabel else "Next") }
        },
        dismissButton = {
            if (index > 0) TextButton(onClick = { index-- }, modifier = Modifier.testTag("tutorialBack")) { Text("Back") }
        },
    )
}
