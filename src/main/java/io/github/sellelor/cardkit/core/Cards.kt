package io.github.sellelor.cardkit.core

/** Fluent ergonomics: `Rank.ACE of Suit.CLUBS`. */
public infix fun Rank.of(suit: Suit): SuitedCard = SuitedCard(this, suit)
