package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.CardColor
import io.github.sellelor.cardkit.core.JokerRole
import io.github.sellelor.cardkit.core.TrickEvaluator

/** Builds a cardkit [TrickEvaluator] for the given trump contract.
 *  With No Trump the joker is the sole trump; otherwise it is the highest trump. */
fun TrickEvaluator(trump: Trump): TrickEvaluator = TrickEvaluator(
    trump = trump.suit,
    jokerRole = if (trump == Trump.NO_TRUMP) JokerRole.SOLE_TRUMP else JokerRole.HIGHEST_TRUMP,
)

/** The colour of this trump's suit (null for No Trump). */
val Trump.color: CardColor? get() = suit?.color
