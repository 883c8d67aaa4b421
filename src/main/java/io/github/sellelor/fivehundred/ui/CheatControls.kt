package io.github.sellelor.fivehundred.ui

/**
 * State and callbacks for the in-game cheat controls.
 */
data class CheatControls(
    val seed: Long?,
    val showAllHands: Boolean,
    val onSetShowAllHands: (Boolean) -> Unit,
    /** Redeal using the given `seed`. */
    val onRedeal: (seed: Long) -> Unit,
    val redealOnFelt: Boolean,
    val onSetRedealOnFelt: (Boolean) -> Unit,
    val onRiggedDeal: (Int) -> Unit,
    val searchStatus: String?,
    /** Copy the given text; false if unavailable. */
    val onCopy: (String) -> Boolean,
    val onRelock: () -> Unit,
)
