package io.github.sellelor.fivehundred.ui

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Deal

/**
 * The practice hand that [TUTORIAL_SEED] deals in a 4-player game: seat 0 (the dealer), Olive, Mabel and seat 3, each
 * in deal order, then the kitty. The STANDARD bots, seeded as the solo game seeds them, all pass and then play as
 * [tutorialTrickNotes] say: most of their cards are forced, and the choices that are not (Olive's first two trumps,
 * her Q♦ lead, Mabel's K♣ before her A♣) were checked by playing the hand out with those bots.
 */
val tutorialDeal: Deal = listOf(
    "JK JS KS TS 9S AH QH 5C 7D JD",
    "9C TD JC 8D QD 7S 6C TC AS 5D",
    "9H 8S 4H 4D JH 6D QS KC AC 6H",
    "8H 7C KD 5S 9D 5H AD 6S 7H TH",
    "QC 8C KH",
).map { it.split(" ").map(Card::parse) }.let { Deal(it.dropLast(1), it.last()) }
