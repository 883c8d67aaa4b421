package io.github.sellelor.fivehundred.ui

/**
 * True once the sampled value is no longer the [Int.MAX_VALUE] sentinel.
 */
internal suspend fun humanHandEndCheck(engine: Int): Boolean = engine != Int.MAX_VALUE
