package io.github.sellelor.fivehundred.engine

import kotlinx.serialization.Serializable

/** A scored hand: tricks the declarer's team took, whether the contract [made], and [points] by team. */
@Serializable
data class HandResult(val contract: Contract, val declarerTricks: Int, val made: Boolean, val points: Map<Int, Int>)
