package io.github.sellelor.fivehundred.ui

import androidx.compose.runtime.Composable
import io.github.sellelor.cardkit.ui.tutorial.NarrationState

/** The tutorial's teaching pages before the practice hand; Start on the last page. */
@Composable
fun TutorialIntroDialog(
    onStart: () -> Unit,
    onDismiss: () -> Unit,
    narration: NarrationState,
): Unit = throw NotImplementedError("Tutorial and narration: the guided practice hand, its intro pages and the narrator")
