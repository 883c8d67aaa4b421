package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.TrickPlay
import kotlinx.serialization.Serializable

/** A completed trick, its plays in order, and the seat that took it. */
@Serializable
data class Trick(val plays: List<TrickPlay>, val winner: Seat)
