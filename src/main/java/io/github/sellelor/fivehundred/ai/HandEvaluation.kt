/*
 * Rates a hand without playing it out. winners adds fractional trick values for trumps, side-suit
 * honours and short side suits, and estimateBid adds one to that total and truncates it to get a
 * named level. misereRisk counts how far each suit sits above a ducking pattern, and estimateBid
 * offers misère only at a risk of 0. chooseDiscards tries every three-card discard from hand plus
 * kitty and scores what remains with the same two measures.
 */
package io.github.sellelor.fivehundred.ai

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Rank
import io.github.sellelor.cardkit.core.SuitedCard
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.GameOptions
import io.github.sellelor.fivehundred.engine.ScoreSchedule
import io.github.sellelor.fivehundred.engine.Trump
import io.github.sellelor.fivehundred.engine.TrickEvaluator
import io.github.sellelor.fivehundred.engine.dealFor
import io.github.sellelor.fivehundred.engine.deckFor

/**
 * The bid [hand] is worth: the most valuable [Bid.Named] whose level is its likely winners plus one (the kitty
 * and the partner's help), else [Bid.Misere] when enabled and every card is low enough to duck; null = pass.
 */
fun estimateBid(hand: List<Card>, options: GameOptions): Bid? =
    Trump.entries.filter { !it.isNoTrump || options.noTrumpsEnabled }
        .map { Bid.Named(minOf(10, (winners(hand, it) + 1).toInt()), it) }
        .filter { it.level >= 6 }
        .maxByOrNull { ScoreSchedule.avondale.value(it) }
        ?: Bid.Misere.takeIf { options.misereEnabled && misereRisk(hand, options) == 0 }

// Trump values by place in the trump order: Joker, right bower, left bower, A, K, Q, the rest.
private val TRUMP_VALUES = listOf(1.0, 1.0, 0.9, 0.8, 0.6, 0.4, 0.25)

/** Tricks [hand] should take with [trump]; deliberately modest, so that average hands pass. */
internal fun winners(hand: List<Card>, trump: Trump): Double {
    val eval = TrickEvaluator(trump)
    val trumps = hand.filter(eval::isTrump)
    // With trumps, each trump adds its TRUMP_VALUES weight by place, and every trump past the
    // third adds 0.5 more. For example, Joker, right bower, ace, 9 and 8 give 1.0 + 1.0 + 0.8 +
    // 0.25 + 0.25 + 0.5 × 2 = 4.3. Without trumps, each card the evaluator still counts as trump
    // is worth a whole trick.
    var sum = if (trump.isNoTrump) trumps.size.toDouble() else
        trumps.sumOf { TRUMP_VALUES[trumpPlace(it, trump)] } + 0.5 * maxOf(0, trumps.size - 3)
    // Side suits hold only the suited cards the evaluator does not count as trump, so the Joker is
    // never among them.
    val side = hand.filterIsInstance<SuitedCard>().filter { !eval.isTrump(it) }.groupBy { it.suit }
    for ((_, cards) in side) {
        val ranks = cards.map { it.rank }
        if (trump.isNoTrump) {
            // Only a run from the ace is sure without trumps; a run of three makes the rest of the suit good.
            val run = listOf(Rank.ACE, Rank.KING, Rank.QUEEN, Rank.JACK).takeWhile { it in ranks }.size
            // A, K, Q, 9, 7 give a run of 3 and 3 + 0.8 × 2 = 4.6. A, K, 10 give just 2, because
            // the queen breaks the run.
            sum += run + if (run >= 3) 0.8 * (cards.size - run) else 0.0
            if (run == 0 && Rank.KING in ranks && cards.size > 1) sum += 0.4
        } else {
            if (Rank.ACE in ranks) sum += 0.9
            if (Rank.KING in ranks) sum += if (Rank.ACE in ranks) 0.7 else if (cards.size > 1) 0.4 else 0.0
        }
    }
    // A short side suit lets a hand with trumps to spare ruff.
    if (!trump.isNoTrump && trumps.size >= 3) sum += 0.4 * (3 - side.size)
    // The result is a fractional trick count. estimateBid adds one and truncates, so 4.3 becomes
    // level 5, which is below the level-6 minimum and so gives no named bid.
    return sum
}

private fun trumpPlace(card: Card, trump: Trump): Int = when {
    card !is SuitedCard -> 0
    // Appending the card's own rank means indexOf never returns -1. Ace maps to 3, king to 4,
    // queen to 5 and any lower rank to 6, the last TRUMP_VALUES slot.
    card.rank == Rank.JACK -> if (card.suit == trump.suit) 1 else 2
    else -> 3 + listOf(Rank.ACE, Rank.KING, Rank.QUEEN, card.rank).indexOf(card.rank)
}

/** Every card of the deck [options] deal from. */
internal fun deckOf(options: GameOptions): List<Card> = dealFor(options, 0L, 1).let { it.hands.flatten() + it.leftover }

/**
 * How far [hand] is from a safe misère: 0 when every card can duck (the lowest of a suit among its two lowest
 * ranks, the next among its four lowest, …); the Joker, which always wins, counts heavily.
 */
internal fun misereRisk(hand: List<Card>, options: GameOptions): Int {
    val deck = deckFor(options.players).filterIsInstance<SuitedCard>()
    return (if (Joker in hand) 5 else 0) + hand.filterIsInstance<SuitedCard>().groupBy { it.suit }
        .entries.sumOf { (suit, cards) ->
            val ranks = deck.filter { it.suit == suit }.map { it.rank }.sorted()
            // Counting from 0, the i-th lowest held card of a suit may sit at position 2i + 1 of
            // that suit's deck order at no cost, and each place above that costs one. Holding the
            // suit's fourth-lowest card alone costs 3 - 0 - 1 = 2.
            cards.map { ranks.indexOf(it.rank) }.sorted().withIndex().sumOf { (i, at) -> maxOf(0, at - 2 * i - 1) }
        }
}

/** The three of [cards] (hand and kitty) to discard: those whose loss leaves the best hand for [trump] or [misere]. */
internal fun chooseDiscards(cards: List<Card>, trump: Trump, misere: Boolean, options: GameOptions): List<Card> =
    cards.indices.flatMap { a ->
        (a + 1 until cards.size).flatMap { b -> (b + 1 until cards.size).map { listOf(cards[a], cards[b], cards[it]) } }
    }.maxBy { discards ->
        val kept = cards - discards.toSet()
        // Ties go to keeping higher cards, or lower ones for a misère.
        val ranks = kept.sumOf { (it as? SuitedCard)?.rank?.ordinal ?: 20 } / 1000.0
        // For misère, the set with the least risk wins, and between equal risks the lower cards
        // are kept. The Joker's rank weight of 20 pushes it toward the discards.
        if (misere) -misereRisk(kept, options) - ranks else winners(kept, trump) + ranks
    }
