package io.github.sellelor.cardkit.ui.deal

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.ui.SoundEffect

/**
 * Live state for an in-progress deal: the current [stage], the card in flight ([flyingTarget]/[flyingCount]/[flyingPos])
 * and the per-target counts read through [dealing], [dealtTo] and [countFor].
 */
class DealAnimationState {
    /** Optional callback for sound effects during the deal. */
    var soundHook: ((SoundEffect) -> Unit)? = null

    /** Where in the deal we are. */
    var stage by mutableStateOf(DealStage.DONE)

    /** Cards dealt so far, per target. Basis for [dealtTo]/[countFor]. */
    val counts = mutableStateMapOf<DealTarget, Int>()

    /** Whether the deck is currently shown split for the shuffle. */
    var shuffleSplit by mutableStateOf(false)

    /** Where the card currently in flight is going, or null between deliveries. */
    var flyingTarget: DealTarget? by mutableStateOf(null)

    /** Card count for the current flight. */
    var flyingCount by mutableIntStateOf(1)

    /** Position of the card in flight. */
    val flyingPos = Animatable(Offset.Zero, Offset.VectorConverter)

    // ---- geometry ----
    /** Registered anchor positions by opaque token. */
    val anchors = mutableStateMapOf<Any, Offset>()

    /** Top-left of the overlay's content box in root coordinates, used to convert root positions to overlay-local. */
    var overlayOrigin: Offset by mutableStateOf(Offset.Zero)

    // ---- reads (by views / tests) ----
    /** Cards dealt to [seat] so far. */
    fun dealtTo(seat: Seat): Int = countFor(DealTarget.SeatPile(seat))

    /** Cards dealt so far on [target] (any target, seat or centre). */
    fun countFor(target: DealTarget): Int = counts[target] ?: 0

    /** True until the deal reaches [DealStage.DONE]. */
    val dealing: Boolean get() = stage != DealStage.DONE
}
