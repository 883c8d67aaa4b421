/*
 * Plays whole seeded games in each player and team mode, choosing among legal actions at random,
 * until one side wins. Every decision goes through the PlayerView that FiveHundredRules.view
 * builds for the seat on turn, and that view is round-tripped through JSON first. Whenever no seat
 * is on turn, nextHand deals again and the test checks that the deal moves on by one seat.
 */
package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Suit
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.random.Random

class WholeGameTest {
    /** Plays a seeded game of every mode to a winner, each seat choosing random legal actions. */
    @Test
    fun everyModePlaysToAWinner() {
        for (options in listOf(GameOptions(2, 2), GameOptions(4, 2), GameOptions(6, 2), GameOptions(6, 3))) {
            // A fixed seed for each mode means a failure can be replayed.
            val random = Random(options.players * 10 + options.teams)
            var s = newGameState(options, 42)
            var hands = 1
            while (s.phase != Phase.GAME_OVER) {
                val seat = s.turn
                if (seat == null) {
                    // When no seat is on turn the hand is over, and the next deal must pass to the
                    // seat after the dealer.
                    val next = nextHand(s)
                    assertEquals((s.dealer.index + 1) % options.players, next.dealer.index)
                    s = next.also { hands++ }
                    continue
                }
                val v = FiveHundredRules.view(s, seat)
                // The view must decode to an equal value after encoding, or a client would see a
                // different table.
                assertEquals(v, Json.decodeFromString<PlayerView>(Json.encodeToString(v))) // as the relay sends it
                val leadsNoTrump = v.currentTrick.isEmpty() && v.trump == Trump.NO_TRUMP
                // A suit is only named when leading in no trumps; everywhere else it is null.
                val nominate = Suit.entries.random(random).takeIf { leadsNoTrump }
                val actions = when (v.phase) {
                    // Mostly pass, so that auctions end at playable levels.
                    Phase.BIDDING -> (if (random.nextInt(3) > 0) listOf(Bid.Pass) else legalBids(v).take(4))
                        .map(Action::PlaceBid)
                    // The three cards discarded are picked at random from the hand and the kitty
                    // together.
                    Phase.KITTY -> listOf(Action.ExchangeKitty((v.hand + v.kitty).shuffled(random).take(3)))
                    else -> legalCards(v).map { Action.PlayCard(it, if (it == Joker) nominate else null) }
                }
                val action = actions.random(random)
                // Every action chosen from the legal lists must also pass isLegal.
                assertTrue(isLegal(v, action))
                s = FiveHundredRules.apply(s, seat, action)
                // Caps the loop at 500 hands so that a game that never ends fails rather than
                // hangs.
                assertTrue(hands < 500)
            }
            assertNotNull(s.winner)
            assertNotNull(s.lastHandResult)
        }
    }
}
