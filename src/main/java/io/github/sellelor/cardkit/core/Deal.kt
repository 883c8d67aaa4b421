package io.github.sellelor.cardkit.core

/**
 * Result of dealing cards.
 *
 * @property hands One pile per player index.
 * @property leftover The undealt remainder.
 */
public data class Deal(
    val hands: List<List<Card>>,
    val leftover: List<Card>,
)
