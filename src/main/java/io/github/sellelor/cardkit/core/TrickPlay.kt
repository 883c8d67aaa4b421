package io.github.sellelor.cardkit.core

import kotlinx.serialization.Serializable

/** One card played to a trick by [seat], with the suit [nominated] alongside it, or `null` when none was. */
@Serializable
data class TrickPlay(val seat: Seat, val card: Card, val nominated: Suit? = null)
