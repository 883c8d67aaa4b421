/*
 * Deals a shuffled deck into equal hands for a set number of players and keeps the cards left
 * over.
 */
package io.github.sellelor.cardkit.core

import kotlin.random.Random

/** Shuffles [deck] with [random] and gives [players] hands of [handSize]; the rest is the leftover. */
fun deal(deck: List<Card>, players: Int, handSize: Int, random: Random): Deal {
    require(players * handSize <= deck.size) { "$players hands of $handSize need more than ${deck.size} cards" }
    val shuffled = deck.shuffled(random)
    // For example, 4 hands of 10 from 43 cards leave 3 cards over.
    return Deal(shuffled.take(players * handSize).chunked(handSize), shuffled.drop(players * handSize))
}
