/*
 * Exercises FiveHundredRules, legalBids, legalCards and the deal helpers through short scripted
 * games. The top-level helpers turn card codes into actions and fold them through
 * FiveHundredRules.apply, always for the seat on turn, so each script must list its actions in
 * seat order. The playing helper starts straight in the PLAYING phase with hands of the test's
 * choosing, which lets play rules be checked with a few cards each. lastTrick goes further and
 * starts at the tenth trick with preset trick counts, so that scoring and the end of the game can
 * be checked in one move per seat.
 */
package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.fivehundred.engine.Trump.CLUBS
import io.github.sellelor.fivehundred.engine.Trump.HEARTS
import io.github.sellelor.fivehundred.engine.Trump.NO_TRUMP
import io.github.sellelor.fivehundred.engine.Trump.SPADES
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The four-seat, two-team options shared by most of these tests.
 */
private val four = GameOptions(4, 2)
private val pass = Action.PlaceBid(Bid.Pass)
private fun bid(level: Int, trump: Trump) = Action.PlaceBid(Bid.Named(level, trump))
/**
 * Codes are split on single spaces, so each code is parsed on its own by Card.parse.
 */
private fun cards(codes: String) = codes.split(" ").map(Card::parse)
private fun play(code: String, nominate: Suit? = null) = Action.PlayCard(Card.parse(code), nominate)
/**
 * Each action is applied for whichever seat the current state says is on turn; if turn is null,
 * the !! throws, so a script cannot run past the end of a hand.
 */
private fun State.act(vararg actions: Action) = actions.fold(this) { s, a -> FiveHundredRules.apply(s, s.turn!!, a) }
/**
 * With no seat given, the view is taken for the seat whose turn it is.
 */
private fun State.view(seat: Int = turn!!.index) = FiveHundredRules.view(this, Seat(seat))
/**
 * Starts from a fresh seed-1 deal and overrides the phase, contract, hands and turn, so seat 0
 * always leads the first trick whoever the declarer is; the deal's kitty and other fields are left
 * as dealt.
 */
private fun playing(bid: Bid, vararg hands: String, declarer: Int = 0) = newGameState(four, 1).copy(
    phase = Phase.PLAYING, contract = Contract(Seat(declarer), bid), turn = Seat(0), hands = hands.map(::cards),
)

class RulesTest {
    @Test
    fun auctionOrderAndOptions() {
        var s = newGameState(GameOptions(4, 2, noTrumpsEnabled = false), 5)
        // Bids are listed with Pass first, then from the lowest named bid up.
        assertEquals(listOf(Bid.Pass, Bid.Named(6, SPADES)), legalBids(s.view(1)).take(2))
        // With no-trumps off: Pass plus five levels from 6 to 10 in four suits, 1 + 5 × 4 = 21.
        assertEquals(21, legalBids(s.view(1)).size)
        // A seat that is not on turn is offered no bids.
        assertTrue(legalBids(s.view(2)).isEmpty())
        assertTrue(Bid.Named(6, NO_TRUMP) in legalBids(newGameState(four, 5).view(1)))
        s = s.act(bid(6, SPADES), pass)
        // After 6♠ and a pass, Misère is not yet offered.
        assertFalse(Bid.Misere in legalBids(s.view()))
        s = s.act(bid(7, SPADES))
        // Once 7♠ stands, the next seat may bid Misère.
        assertTrue(Bid.Misere in legalBids(s.view()))
        val noMisere = newGameState(GameOptions(4, 2, misereEnabled = false), 5).act(bid(7, SPADES))
        assertFalse(Bid.Misere in legalBids(noMisere.view()))
        s = s.act(Action.PlaceBid(Bid.Misere))
        // Misère outranks every 7 bid, so the next bid above it is 8♣.
        assertEquals(listOf(Bid.Pass, Bid.Named(8, CLUBS)), legalBids(s.view()).take(2))
        s = s.act(bid(8, CLUBS))
        assertEquals(Seat(3), s.turn) // seat 2 passed for good
        // Repeating the standing bid is rejected: a bid must exceed the one it follows.
        assertThrows(IllegalArgumentException::class.java) { s.act(bid(8, CLUBS)) }
        // Seats 3 and 0 pass, so seat 1's 8♣ wins and play moves on to the kitty.
        s = s.act(pass, pass)
        assertEquals(Phase.KITTY, s.phase)
        assertEquals(Contract(Seat(1), Bid.Named(8, CLUBS)), s.contract)
    }

    @Test
    fun allPassRedealsByTheNextDealer() {
        // Four passes with scores already on the board end the hand with no contract.
        val s = newGameState(four, 3).copy(scores = mapOf(0 to 50, 1 to -20)).act(pass, pass, pass, pass)
        // The deal moves on one seat to dealer 1, the seat after the dealer bids first, and the
        // hand count goes to 2.
        assertEquals(listOf(2, 1, 2), listOf(s.handNumber, s.dealer.index, s.turn!!.index))
        assertEquals(mapOf(0 to 50, 1 to -20), s.scores)
        // The redeal matches dealFor with the same seed and the new hand number, so every deal
        // follows from the seed.
        assertEquals(dealFor(four, 3, 2).hands, s.hands)
    }

    @Test
    fun kittyExchange() {
        var s = newGameState(four, 7).act(bid(6, HEARTS), pass, pass, pass)
        val v = s.view(1)
        // The winner of the auction holds ten cards and sees the three in the kitty.
        assertEquals(listOf(10, 3), listOf(v.hand.size, v.kitty.size))
        // Other seats see no kitty.
        assertTrue(s.view(2).kitty.isEmpty())
        assertThrows(IllegalArgumentException::class.java) {
            // A discard naming a card from another seat's hand is rejected.
            s.act(Action.ExchangeKitty(v.kitty.take(2) + s.hands[2].first()))
        }
        s = s.act(Action.ExchangeKitty(v.kitty.take(2) + v.hand.first()))
        assertEquals(Phase.PLAYING, s.phase)
        // The kept cards stay in order: the hand less its discarded first card, then the one kitty
        // card kept.
        assertEquals(v.hand.drop(1) + v.kitty.last(), s.hands[1])
        // The declarer leads the first trick.
        assertEquals(Seat(1), s.turn)
    }

    @Test
    fun followingSuitWithBowersAndTheJoker() {
        val trumps = playing(Bid.Named(6, SPADES), "5S QC", "JC JK AC 5H", "6S", "7S")
        // With spades trump, a spade lead must be followed by J♣ and the Joker, which count as
        // trumps, not by A♣.
        assertEquals(cards("JC JK"), legalCards(trumps.act(play("5S")).view()))
        // A club lead is followed by A♣ alone, since J♣ belongs to trumps rather than clubs.
        assertEquals(cards("AC"), legalCards(trumps.act(play("QC")).view()))
        val noTrumps = playing(Bid.Named(6, NO_TRUMP), "5H JC", "6H AC", "JK 7C", "8C")
        assertEquals(cards("6H"), legalCards(noTrumps.act(play("5H")).view()))
        // A seat with no hearts may play anything, the Joker included.
        assertEquals(cards("JK 7C"), legalCards(noTrumps.act(play("5H"), play("6H")).view()))
        // When the seat can follow the club lead, only 7♣ is legal and the Joker is not offered.
        assertEquals(cards("7C"), legalCards(noTrumps.act(play("JC"), play("AC")).view()))
    }

    @Test
    fun misereStopsAtTheDeclarersFirstTrick() {
        val s = playing(Bid.Misere, "JK 5H", "6H AC", "7H", "8C 8H")
        // In this contract seat 2 sits out.
        assertEquals(listOf(Seat(2)), s.view(0).sittingOut)
        // Leading the Joker with no suit named is rejected.
        assertThrows(IllegalArgumentException::class.java) { s.act(play("JK")) }
        val led = s.act(play("JK", Suit.CLUBS))
        // The Joker led as a club must be followed by clubs.
        assertEquals(cards("AC"), legalCards(led.view()))
        val done = led.act(play("AC"), play("8C"))
        // The declarer takes the very first trick, which is only three cards with seat 2 out, and
        // the hand ends at once.
        assertEquals(Phase.HAND_OVER, done.phase)
        // A failed Misère costs the declaring team 250, and the other team scores nothing.
        assertEquals(mapOf(0 to -250, 1 to 0), done.scores)
    }

    // Seat 0 (A♠) takes the tenth trick.
    private fun lastTrick(bid: Bid, declarer: Int, won: String, scores: Map<Int, Int> = mapOf(0 to 0, 1 to 0)): State {
        // Each seat holds one spade, so the only play is forced and the ace takes the trick.
        var s = playing(bid, "AS", "5S", "6S", "7S", declarer = declarer)
            .copy(tricksPlayed = 9, tricksWon = won.map { it.digitToInt() }, scores = scores)
        // Plays every seat's only card until no seat is on turn.
        while (s.turn != null) s = s.act(Action.PlayCard(s.hands[s.turn!!.index][0]))
        return s
    }

    @Test
    fun scoringAndTheEndOfTheGame() {
        val made = lastTrick(Bid.Named(7, SPADES), 0, "6003", mapOf(0 to 400, 1 to 0))
        // 7♠ is made with 6 + 1 = 7 tricks for 140, and the other team scores 10 a trick for its
        // 3, giving 30.
        assertEquals(mapOf(0 to 140, 1 to 30), made.lastHandResult!!.points)
        // 400 + 140 = 540 ends the game, won by team 0.
        assertEquals(listOf(Phase.GAME_OVER, 0), listOf(made.phase, made.winner))
        // Taking all ten tricks on a 7♠ contract scores 250 instead of 140.
        assertEquals(mapOf(0 to 250, 1 to 0), lastTrick(Bid.Named(7, SPADES), 0, "9000").scores)
        val failed = lastTrick(Bid.Named(6, HEARTS), 1, "6300")
        assertEquals(listOf(Phase.HAND_OVER, false), listOf(failed.phase, failed.lastHandResult!!.made))
        // The 6♥ declarers on team 1 take only 3 tricks and lose 100, while team 0 scores 10 a
        // trick for its 7.
        assertEquals(mapOf(0 to 70, 1 to -100), failed.scores)
        // The Misère declarer at seat 1 takes no trick and scores 250; team 0 scores nothing for
        // its ten tricks.
        assertEquals(mapOf(0 to 0, 1 to 250), lastTrick(Bid.Misere, 1, "5040").scores)
    }

    @Test
    fun decks() {
        // Deck sizes: 4 × 10 + 3 = 43, 6 × 10 + 3 = 63, and two players deal 2 × 10 + 3 and leave
        // 20 undealt, again 43.
        for ((options, size) in listOf(four to 43, GameOptions(6, 3) to 63, GameOptions(2, 2) to 43)) {
            val s = newGameState(options, 11)
            val all = s.hands.flatten() + s.kitty + s.undealt
            // Every card appears once, and the kitty always holds three.
            assertEquals(listOf(size, size, 3), listOf(all.size, all.toSet().size, s.kitty.size))
            assertEquals(if (options.players == 2) 20 else 0, s.undealt.size)
            // Every deck includes the Joker and these particular cards.
            assertTrue(Joker in all && cards(if (size == 63) "RH RD 2S" else "4H 4D 5S").all { it in all })
        }
    }
}
