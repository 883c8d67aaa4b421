package io.github.sellelor.cardkit.ui.tutorial

/** One page of a tutorial's teaching text. */
data class TutorialPage(val title: String, val body: String)

/** A scripted walkthrough: its [steps], the [index] of the current one, and how to move on. */
class TutorialScriptState<S>(
    val steps: List<S>,
    val index: Int,
    val onAdvance: () -> Unit,
)
