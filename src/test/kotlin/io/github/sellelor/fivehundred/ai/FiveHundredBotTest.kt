/*
 * Tests FiveHundredBot against the engine's rules: all-bot games in every mode, single plays from
 * hand-built states, and opening bids. playGame calls view, choose and apply in turn until
 * GAME_OVER, and calls nextHand whenever no seat is to act. Every action is checked for legality
 * in the view it was chosen from.
 */
package io.github.sellelor.fivehundred.ai

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.TrickPlay
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.engine.Action
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.Contract
import io.github.sellelor.fivehundred.engine.FiveHundredRules
import io.github.sellelor.fivehundred.engine.GameOptions
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.Trump
import io.github.sellelor.fivehundred.engine.dealFor
import io.github.sellelor.fivehundred.engine.isLegal
import io.github.sellelor.fivehundred.engine.newGameState
import io.github.sellelor.fivehundred.engine.nextHand
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class FiveHundredBotTest {
    private fun cards(codes: String): List<Card> = codes.split(" ").map(Card::parse)

    /** Bots in every seat play a seeded game to its winner; each action is legal, and a seed replays exactly. */
    private fun playGame(options: GameOptions): List<Action> {
        // Bot i gets seed i, so a game depends only on the options and the deal seed 5.
        val bots = List(options.players) { FiveHundredBot(BotSkill.EASY, seed = it.toLong()) }
        var state = newGameState(options, 5)
        val actions = mutableListOf<Action>()
        while (state.phase != Phase.GAME_OVER) {
            val seat = state.turn
            // A null turn means no seat is to act, so the state moves on with nextHand without
            // asking any bot.
            if (seat == null) { state = nextHand(state); continue }
            val view = FiveHundredRules.view(state, seat)
            val action = bots[seat.index].choose(view)
            // The message prints the action and the view, so a failure shows the position it came
            // from.
            assertTrue("$action in $view", isLegal(view, action))
            actions += action
            state = FiveHundredRules.apply(state, seat, action)
        }
        return actions
    }

    @Test
    fun botsPlayWholeGamesOfEveryModeLegally() {
        for (options in listOf(GameOptions(2, 2), GameOptions(4, 2), GameOptions(6, 2), GameOptions(6, 3))) {
            val actions = playGame(options)
            // Only the 4-player game is played twice: equal action lists show that seeded bots
            // replay the same game.
            if (options.players == 4) assertEquals(actions, playGame(options))
        }
    }

    /** Last in the trick with 5 tricks of a 6♠ contract: the A♥ makes it, the 6♥ lets the opponents' K♥ win. */
    @Test
    fun playsTheCardThatMakesTheContract() {
        // Seats 0 and 2 hold 3 + 2 = 5 tricks, and seat 2 plays last to a trick that seat 3 led
        // with the K♥.
        val state = newGameState(GameOptions(4, 2), 1).copy(
            phase = Phase.PLAYING, contract = Contract(Seat(0), Bid.Named(6, Trump.SPADES)), turn = Seat(2),
            hands = listOf(cards("7C"), cards("8C"), cards("6H AH"), cards("9C")),
            currentTrick = listOf(TrickPlay(Seat(3), Card.parse("KH")), TrickPlay(Seat(0), Card.parse("5D")),
                TrickPlay(Seat(1), Card.parse("QH"))),
            tricksPlayed = 8, tricksWon = listOf(3, 1, 2, 2),
        )
        assertEquals(Action.PlayCard(Card.parse("AH")), FiveHundredBot().choose(FiveHundredRules.view(state, Seat(2))))
        // Leading the Joker without trumps names a suit.
        val noTrumps = state.copy(contract = Contract(Seat(0), Bid.Named(6, Trump.NO_TRUMP)), currentTrick = emptyList(),
            hands = listOf(cards("7C 8D"), cards("8C 9D"), listOf(Joker, Card.parse("6H")), cards("9C TD")))
        val lead = FiveHundredBot().choose(FiveHundredRules.view(noTrumps, Seat(2)))
        assertTrue(isLegal(FiveHundredRules.view(noTrumps, Seat(2)), lead))
        assertEquals(Joker, (lead as Action.PlayCard).card)
    }

    @Test
    fun passesOnNothingAndBidsOnStrength() {
        val options = GameOptions(4, 2)
        fun opening(hand: String) = FiveHundredBot().choose(FiveHundredRules.view(
            newGameState(options, 1).let { it.copy(hands = it.hands.toMutableList().also { h -> h[1] = cards(hand) }) },
            Seat(1),
        ))
        assertEquals(Action.PlaceBid(Bid.Pass), opening("5S 6S 8S 7C 8C 5D 6D 7D 9H TH"))
        // An ordinary hand, two aces and two kings, is no bid either.
        assertNull(estimateBid(cards("KD KS 9H TH TC AH AD 6D 5H 5C"), options))
        // The bot opens at 6♠, while estimateBid rates the same hand at 8 or more, so the first
        // bid sits below the estimate.
        assertEquals(Action.PlaceBid(Bid.Named(6, Trump.SPADES)), opening("JK JS JC AS KS 9S AH KH 7D 6C"))
        assertTrue((estimateBid(cards("JK JS JC AS KS 9S AH KH 7D 6C"), options) as Bid.Named).level >= 8)
        // The !! fails the test if findSeedFor returns null.
        val seed = runBlocking { SeedSearch.findSeedFor(1, predicate = SeedSearch.atLeastLevel(7)) }!!
        // The predicate is checked again on seat 0's hand, dealt from the seed that was found.
        assertTrue(SeedSearch.atLeastLevel(7)(dealFor(options, seed, 1).hands[0]))
    }
}
