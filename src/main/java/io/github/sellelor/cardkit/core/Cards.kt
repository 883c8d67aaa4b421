package io.github.sellelor.cardkit.core

/** Fluent ergonomics: `Rank.ACE of Suit.CLUBS`. */
public infix fun Rank.of(suit: Suit): SuitedCard = SuitedCard(this, suit)

/** Plain-call form of [Rank.of]: `of(Rank.ACE, Suit.CLUBS)` (renamed on the JVM, where the two would clash). */
@JvmName("card") fun of(rank: Rank, suit: Suit): SuitedCard = SuitedCard(rank, suit)
