package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Seat
import kotlinx.serialization.Serializable

/** One call of the auction, by [seat]. */
@Serializable
data class BidEntry(val seat: Seat, val bid: Bid)
