package io.github.sellelor.cardkit.ui.deal

import io.github.sellelor.cardkit.core.Seat

/**
 * Where a scripted deal delivers to: a seat's pile, or a centre deck the view names.
 */
sealed interface DealTarget {
    /** A player seat's pile. */
    data class SeatPile(val seat: Seat) : DealTarget

    /** A centre deck identified by [key], which this seam doesn't interpret. */
    data class Center(val key: String) : DealTarget
}
