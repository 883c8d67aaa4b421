package io.github.sellelor.fivehundred.ui

/**
 * True once the sampled value is no longer the [Int.MAX_VALUE] sentinel.
 */
internal suspend fun humanHandEndCheck(value: Int): Boolean = value != Int.MAX_VALUE
