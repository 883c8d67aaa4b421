/*
 * Tests card codes and trick winners in the core library. Every suit-rank card plus the Joker must
 * survive parsing its code, its lower-case code and a JSON round trip. The win helper turns codes
 * into a trick played by seats 0, 1, 2 in order and returns the code of the winning card.
 */
package io.github.sellelor.cardkit.core

import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test

class CardsTest {
    @Test
    fun codesRoundTripAndLabelsRead() {
        // Pairs every rank with every suit using the infix of, then adds the Joker once.
        val all = Suit.entries.flatMap { s -> Rank.entries.map { it of s } } + Joker
        for (card in all) {
            assertEquals(card, Card.parse(card.code))
            assertEquals(card, Card.parse(card.code.lowercase()))
            assertEquals(card, Json.decodeFromString<Card>(Json.encodeToString<Card>(card)))
        }
        val labels = listOf("KS", "TH", "ED", "JK").map { Card.parse(it).label }
        assertEquals(listOf("K♠", "10♥", "11♦", "Joker"), labels)
    }

    /**
     * Only the lead at index 0 carries the nominated suit; every later play passes null.
     */
    private fun TrickEvaluator.win(vararg codes: String, nominated: Suit? = null): String =
        winner(codes.mapIndexed { i, c -> TrickPlay(Seat(i), Card.parse(c), nominated.takeIf { i == 0 }) }).card.code

    @Test
    fun suitContractWinners() {
        val spades = TrickEvaluator(Suit.SPADES, JokerRole.HIGHEST_TRUMP)
        assertEquals("JK", spades.win("JS", "JK", "JC"))
        assertEquals("JS", spades.win("AS", "JC", "JS"))
        assertEquals("JC", spades.win("AS", "JC", "KS"))
        // A low trump beats an off-suit ace that was led.
        assertEquals("5S", spades.win("AH", "5S"))
        // With no trump played, the led suit wins over higher cards of other suits.
        assertEquals("5H", spades.win("5H", "AD", "AC"))
        // Six-player ranks: J above 13 above 12 above 11; the red jack is a plain heart.
        assertEquals("JH", spades.win("EH", "RH", "JH", "WH"))
    }

    @Test
    fun noTrumpWinners() {
        val nt = TrickEvaluator(null, JokerRole.SOLE_TRUMP)
        assertEquals("QC", nt.win("JC", "QC", "JS"))
        assertEquals("JK", nt.win("AH", "JK"))
        // A Joker lead with a nominated suit makes that suit the led suit, as ledSuitOf confirms.
        assertEquals("JK", nt.win("JK", "AH", nominated = Suit.HEARTS))
        assertEquals(Suit.HEARTS, nt.ledSuitOf(TrickPlay(Seat(0), Joker, Suit.HEARTS)))
    }
}
