/*
 * Runs two OnlineViewModel clients against a Relay on a free local port, waiting on their
 * StateFlows to check lobby creation, joining by code, seating, readiness, emotes, the first card
 * played and rejoining after a restart. The view-model is only ever called on a single-thread
 * dispatcher installed as Dispatchers.Main, while the test waits on flows from runBlocking. Every
 * client made is recorded, so that teardown can exit each one before the relay stops.
 */
package io.github.sellelor.fivehundred.online

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.net.Distribution
import io.github.sellelor.cardkit.net.Emote
import io.github.sellelor.cardkit.net.EmoteReceived
import io.github.sellelor.cardkit.net.Platform
import io.github.sellelor.cardkit.net.RoomPhase
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.PlayerView
import io.github.sellelor.fivehundred.engine.legalBids
import io.github.sellelor.fivehundred.engine.legalCards
import java.net.ServerSocket
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import relay.Pacing
import relay.Relay

/** Two online clients, each an [OnlineViewModel] as the app builds it, against the relay stand-in on 127.0.0.1. */
class OnlineViewModelTest {
    /**
     * One thread serves as the app's main thread for every view-model call.
     */
    private val main = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Opens and closes a socket on port 0 to borrow a free port for the relay.
     */
    private val port = ServerSocket(0).use { it.localPort }
    /**
     * Short pacing delays keep the bots' moves, tricks and hands fast.
     */
    private val relay = Relay(port, pacing = Pacing(move = 10, trick = 10, hand = 10))
    private val clients = mutableListOf<OnlineViewModel>()

    private class MemoryTokens : SessionTokenStore {
        @Volatile var token: String? = null
        override suspend fun save(token: String) { this.token = token }
        override suspend fun load() = token
    }

    @Before
    fun startRelay() {
        // The main dispatcher must be set before any view-model is built.
        Dispatchers.setMain(main)
        relay.start()
        // Waits up to five seconds for the relay to say it is listening.
        relay.started.await(5, TimeUnit.SECONDS)
    }

    @After
    fun stop() = runBlocking<Unit> {
        // Clients leave first, on the main dispatcher, before the relay and dispatcher are closed.
        onMain { clients.forEach { it.exit() } }
        relay.shutdown()
        Dispatchers.resetMain()
        main.close()
    }

    // The app calls the view-model on its main thread; so do the tests.
    private suspend fun <T> onMain(block: () -> T): T = withContext(main) { block() }

    /**
     * Each client is registered for teardown, set to fast animation and connected to the local
     * relay.
     */
    private suspend fun client(tokens: SessionTokenStore = MemoryTokens()) = OnlineViewModel(tokens).also {
        clients += it
        it.animationSpeed.value = AnimationSpeed.FAST
        onMain { it.enter("ws://127.0.0.1:$port", "0.6.5", Platform.ANDROID, Distribution.FOSS, "test") }
    }

    @Test
    fun twoClientsMeetByCodeAndPlayWithBots() = runBlocking<Unit> {
        withTimeout(40_000) {
            val alice = client()
            val bob = client()
            onMain { alice.createLobby("Alice", 4, 2, 500, 60) }
            val code = alice.lobby.first { it != null }!!.joinCode
            onMain { bob.joinLobby("QQQQ", "Bob") }
            // An unknown code is refused with this message.
            assertEquals("No game with that code.", bob.errorMessage.first { it != null })
            // A code given with the join-link prefix is still accepted, and the joiner first lands
            // in seat 1.
            onMain { bob.joinLobby(JoinLink.PREFIX + code, "Bob") }
            bob.lobby.first { it?.you == Seat(1) }
            onMain { bob.pickSeat(Seat(2)) }
            alice.lobby.first { it!!.seats[2].name == "Bob" }
            onMain { alice.setReady(true); bob.setReady(true) }
            // Waits until both seats show as ready before the host starts.
            alice.lobby.first { it!!.seats.count { seat -> seat.ready } == 2 }
            onMain { alice.startGame() }
            assertEquals(RoomPhase.PLAYING, bob.lobby.first { it!!.phase == RoomPhase.PLAYING }!!.phase)
            val aliceView = alice.session.views.first { it != null }!!
            val bobView = bob.session.views.first { it != null }!!
            // Each client's view is from its own seat, and the two hands differ.
            assertEquals(listOf(Seat(0), Seat(2)), listOf(aliceView.seat, bobView.seat))
            assertNotEquals(aliceView.hand, bobView.hand)

            // Started undispatched, so collection has already begun when the emote is sent.
            val heard = async(start = CoroutineStart.UNDISPATCHED) { bob.emotes.first() }
            onMain { alice.sendEmote(Emote.WELL_PLAYED) }
            assertEquals(EmoteReceived(Seat(0), Emote.WELL_PLAYED), heard.await())

            // Each client acts when its table asks it to (passing in the auction) until one plays a card.
            val players = listOf(alice, bob)
            // The last view each client acted on, so that the same view is never acted on twice.
            val actedOn = mutableMapOf<OnlineViewModel, PlayerView>()
            var played: Pair<Seat, Card>? = null
            while (played == null) {
                for (vm in players) {
                    val view = vm.session.views.value ?: continue
                    if (actedOn[vm] == view) continue
                    actedOn[vm] = view
                    val card = legalCards(view).firstOrNull()
                    onMain {
                        // The deal animation is reported finished before acting on each view.
                        vm.dealAnimationFinished(view.handNumber)
                        when {
                            legalBids(view).isNotEmpty() -> vm.placeBid(Bid.Pass)
                            view.phase == Phase.KITTY && view.turn == view.seat -> vm.discard(view.hand.take(3))
                            // Spades is chosen as the Joker suit after every card played.
                            card != null -> vm.playCard(card).also { vm.chooseJokerSuit(Suit.SPADES) }
                        }
                    }
                    // The loop ends once either client has played a card.
                    if (card != null) played = view.seat to card
                }
                // Polls every 50 ms for the next view.
                delay(50)
            }
            val other = if (played.first == Seat(0)) bob else alice
            // The other client must see the same card from the same seat in its current trick.
            other.session.views.first { view ->
                view!!.currentTrick.any { it.seat == played.first && it.card == played.second }
            }
        }
    }

    @Test
    fun aRestartedClientIsOfferedItsGameBack() = runBlocking<Unit> {
        withTimeout(20_000) {
            // The token store outlives the first client, as saved tokens would outlive a restart.
            val tokens = MemoryTokens()
            val before = client(tokens)
            onMain { before.createLobby("Carol", 2, 2, 500, 60) }
            val code = before.lobby.first { it != null }!!.joinCode
            // The first client leaves; the second, sharing its tokens, is offered the game back.
            onMain { before.exit() }
            val after = client(tokens)
            assertEquals(code, after.pendingRejoin.first { it != null }!!.joinCode)
            onMain { after.rejoinPendingLobby() }
            assertEquals(code, after.lobby.first { it != null }!!.joinCode)
        }
    }
}
