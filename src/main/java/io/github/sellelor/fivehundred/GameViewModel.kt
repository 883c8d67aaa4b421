/*
 * Runs a solo game of Five Hundred. The human at seat 0 acts through the public methods, while one
 * coroutine loop moves the bots, paces the pauses and waits on the human. All game state lives in
 * private fields of the view model. Every change goes through changed, which republishes the flows
 * the UI reads and bumps wake so the loop checks its wait condition again. A completed trick is
 * frozen in onTable and shown whole until it is acknowledged or its pause ends; meanwhile it
 * blocks human input and the bots. The order of the human's hand is kept across updates and reset
 * each hand.
 */
package io.github.sellelor.fivehundred

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Rank
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.core.SuitedCard
import io.github.sellelor.cardkit.ui.settings.AnimationSpeed
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.ai.FiveHundredBot
import io.github.sellelor.fivehundred.engine.Action
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.FiveHundredRules
import io.github.sellelor.fivehundred.engine.GameOptions
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.PlayerView
import io.github.sellelor.fivehundred.engine.State
import io.github.sellelor.fivehundred.engine.TrickEvaluator
import io.github.sellelor.fivehundred.engine.Trump
import io.github.sellelor.fivehundred.engine.isLegal
import io.github.sellelor.fivehundred.engine.newGameState
import io.github.sellelor.fivehundred.engine.nextHand
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Every view published to the UI is taken from this seat's point of view.
 */
private val HUMAN = Seat(0)

// Seat 1 is the first opponent; in a 4-player game seat 2, Mabel, is the human's partner.
private val BOT_NAMES = listOf("Olive", "Mabel", "Hugo", "Ruth", "Cyril")

/** A solo game: the human at seat 0 against bots, paced for the table. */
class GameViewModel : ViewModel() {
    // These are the mutable backing flows behind the read-only ones below; only this class writes
    // them.
    private val view = MutableStateFlow<PlayerView?>(null)
    private val names = MutableStateFlow<Map<Seat, String>>(emptyMap())
    private val hands = MutableStateFlow<Map<Seat, List<Card>>>(emptyMap())
    private val kittyCards = MutableStateFlow<List<Card>>(emptyList())
    private val generation = MutableStateFlow(0)
    private val seed = MutableStateFlow<Long?>(null)

    /**
     * What the human sees: the engine's view of seat 0, its hand in display order; a completed trick stays
     * whole as the current trick (with no turn) until acknowledged or its pause ends.
     */
    val humanView: StateFlow<PlayerView?> = view
    /** The bots' names by seat. */
    val botNames: StateFlow<Map<Seat, String>> = names
    /** Paces the bots and the trick pause; pushed in by the app. */
    val animationSpeed = MutableStateFlow(AnimationSpeed.NORMAL)
    /** When on, a completed trick stays until [acknowledgeTrick]; pushed in by the app. */
    val holdTricks = MutableStateFlow(false)
    /** Every hand, for the reveal-hands cheat. */
    val allHands: StateFlow<Map<Seat, List<Card>>> = hands
    /** The kitty (the declarer's discards once exchanged), for the reveal-hands cheat. */
    val kitty: StateFlow<List<Card>> = kittyCards
    /** Changes with each new game, so the table can tell one game from the next. */
    val gameGeneration: StateFlow<Int> = generation
    /** The seed of the current game. */
    val currentSeed: StateFlow<Long?> = seed

    // It is kept so that cheatRedeal can restart with the same mode, options and bot skill.
    private class Setup(val options: GameOptions, val skill: BotSkill, val aiBudgetMillis: Long?)

    // This is null until newGame is called, and start does nothing without it.
    private var setup: Setup? = null
    /** The current game's mode and options, which the rigged deal searches with. */
    val options: GameOptions get() = setup?.options ?: GameOptions(4, 2)
    // The engine state, null before the first game; the loop compares it by identity to notice any
    // change.
    private var state: State? = null
    // The running game loop; start cancels it and replaces it, so two loops never drive one game.
    private var loop: Job? = null
    // The completed trick on display (see publish), until acknowledged or its pause ends.
    private var onTable: PlayerView? = null
    // The hand whose deal animation has finished; the bots wait until it equals the state's hand
    // number.
    private var dealtHand = 0
    // This is set when a led Joker needs a suit, and any human action clears it.
    private var jokerPending = false
    // The human's hand in its shown order and the hand number it belongs to; publish resets it
    // when the hand number changes.
    private var order = emptyList<Card>()
    private var orderHand = 0
    private var sorted = false
    // Bumped on every change the game loop may be waiting for.
    private val wake = MutableStateFlow(0)

    /** Starts a game from [seed]: the human at seat 0 (the first dealer), bots of [botSkill] elsewhere. */
    fun newGame(
        seed: Long,
        players: Int,
        misereEnabled: Boolean,
        noTrumpsEnabled: Boolean,
        teams: Int,
        botSkill: BotSkill,
        aiBudgetMillis: Long? = null,
    ) {
        // The options take players and teams first, then the misère and no-trumps switches.
        setup = Setup(GameOptions(players, teams, misereEnabled, noTrumpsEnabled), botSkill, aiBudgetMillis)
        start(seed)
    }

    /** Cheat: a fresh game dealt from [seed], keeping the mode, options and bot skill. */
    fun cheatRedeal(seed: Long) = start(seed)

    /** Cheat: redeals the first seed after [seed] that gives the human a [level]+ hand; returns the outcome. */
    suspend fun cheatSimulate(level: Int, seed: Long?): String? {
        // The search reports its outcome through this holder, which is read after run returns. The
        // seed holder starts from the given seed, or from the current game's seed when none is
        // given.
        val status = mutableStateOf<String?>(null)
        CheatSeedSearchAction(level, this, status, mutableStateOf(seed ?: currentSeed.value)).run()
        return status.value
    }

    /** The human bids; ignored unless legal now. */
    fun placeBid(bid: Bid) = human(Action.PlaceBid(bid))

    /** The human (declarer) discards three cards to the kitty; ignored unless legal now. */
    fun discard(cards: List<Card>) = human(Action.ExchangeKitty(cards))

    /** The human plays [card]; a Joker led without trumps waits for [chooseJokerSuit]. */
    fun playCard(card: Card) {
        val s = state ?: return
        // Legal with a nominated suit only when the Joker is led in no-trumps or misère.
        val asksSuit = card == Joker && isLegal(FiveHundredRules.view(s, HUMAN), Action.PlayCard(Joker, Suit.SPADES))
        // While a trick is on display, the Joker goes to human, which ignores it. Otherwise the
        // suit prompt is raised and nothing is played yet.
        if (asksSuit && onTable == null) jokerPending = true else human(Action.PlayCard(card))
    }

    /** Completes a led Joker's play with the suit it calls for. */
    fun chooseJokerSuit(suit: Suit) {
        // This is ignored unless a Joker is waiting; human then clears the flag and checks
        // legality again.
        if (jokerPending) human(Action.PlayCard(Joker, suit))
    }

    /** Sorts the human's hand by suit and the contract's rank order, or leaves it in its current order. */
    fun setHandSorted(sorted: Boolean) {
        this.sorted = sorted
        // Publishing alone is enough here, because the hand's order does not affect the game loop.
        publish()
    }

    /** Moves the human's card at [from] to [to] (indices in the shown hand); the hand is then unsorted. */
    fun moveCardInHand(from: Int, to: Int) {
        // The indices refer to the shown hand, which may be sorted, so the shown order becomes the
        // kept order.
        val shown = view.value?.hand ?: return
        if (from !in shown.indices || to !in shown.indices) return
        // For example, [A, B, C] with from 0 and to 2 removes A and inserts it at 2, giving [B, C,
        // A].
        order = shown.toMutableList().apply { add(to, removeAt(from)) }
        sorted = false
        publish()
    }

    /** The human has seen hand [handNumber]'s result: deal the next hand. */
    fun acknowledgeHandResult(handNumber: Int) {
        val s = state ?: return
        // The hand-number guard turns a repeated or stale acknowledgement into a no-op, and a
        // trick still on show must be cleared first.
        if (onTable == null && s.phase == Phase.HAND_OVER && s.handNumber == handNumber) update(nextHand(s))
    }

    /** The human has seen the held trick of hand [handNumber]; [trickNumber] is the shown view's tricksPlayed. */
    fun acknowledgeTrick(handNumber: Int, trickNumber: Int) {
        val shown = onTable ?: return
        // Matching both hand and trick keeps an acknowledgement of an earlier trick from clearing
        // a later one.
        if (shown.handNumber == handNumber && shown.tricksPlayed == trickNumber) {
            onTable = null
            changed()
        }
    }

    /** The deal of hand [handNumber] has been shown: the bots may start. */
    fun dealAnimationFinished(handNumber: Int) {
        // A finish reported for an older hand is ignored, so a late animation callback cannot
        // release the bots early.
        if (state?.handNumber == handNumber) {
            dealtHand = handNumber
            changed()
        }
    }

    // Resets the per-game fields, then launches a fresh loop with new bots. Each bot's seed is
    // seed × 10 + seat, so its randomness follows the game seed.
    private fun start(seed: Long) {
        val game = setup ?: return
        // Cancelling first stops the old loop from acting on the new state.
        loop?.cancel()
        state = newGameState(game.options, seed)
        onTable = null
        dealtHand = 0
        jokerPending = false
        val players = game.options.players
        // Seat n is named BOT_NAMES[n - 1], so the five names cover seats 1 to 5.
        names.value = (1 until players).associate { Seat(it) to BOT_NAMES[it - 1] }
        this.seed.value = seed
        // This increments on every start, including redeals with the same seed.
        generation.value++
        changed()
        val bots = (1 until players).associate {
            Seat(it) to FiveHundredBot(game.skill, seed * 10 + it, game.aiBudgetMillis)
        }
        // The loop runs in viewModelScope, so it ends when the view model is cleared.
        loop = viewModelScope.launch { play(bots) }
    }

    // The one game loop: waits for what the table must show or the human must do, and moves the bots.
    private suspend fun play(bots: Map<Seat, FiveHundredBot>) {
        // Each pass reads the latest state and waits on exactly one condition, then re-evaluates
        // from the top.
        while (true) {
            val s = state ?: return
            val turn = s.turn
            when {
                // A trick on show comes before every other case, including game over, so the final
                // trick is seen before the loop returns.
                onTable != null -> {
                    if (holdTricks.value) {
                        // Turning the hold off while a trick waits moves on to the pause below.
                        holdTricks.combine(wake) { hold, _ -> hold }.first { !it || onTable == null }
                    } else {
                        // This waits up to 1200 ms scaled by the speed and ends early if the trick
                        // is acknowledged. Either way, the trick is then cleared.
                        withTimeoutOrNull(pause(1200)) { until { onTable == null } }
                        onTable = null
                        changed()
                    }
                }
                s.phase == Phase.GAME_OVER -> return
                // The state identity check also ends the wait when a new game or hand replaces the
                // state.
                dealtHand != s.handNumber -> until { dealtHand == s.handNumber || state !== s }
                // When it is the human's turn, or nobody's turn (such as a finished hand awaiting
                // acknowledgement), the loop waits for any new state.
                turn == null || turn == HUMAN -> until { state !== s }
                else -> {
                    // The pause before each bot move lets the table show it: 600 ms at a speed
                    // factor of 1.
                    delay(pause(600))
                    val botView = FiveHundredRules.view(s, turn)
                    // The search runs off the main thread, and act then runs back on
                    // viewModelScope's main dispatcher.
                    val action = withContext(Dispatchers.Default) { bots.getValue(turn).choose(botView) }
                    act(turn, action)
                }
            }
        }
    }

    // For example, with a factor of 0.5, pause(1200) is 600 ms.
    private fun pause(millis: Int) = (millis * animationSpeed.value.factor).toLong()

    private suspend fun until(ready: () -> Boolean) {
        // A StateFlow emits its current value first, so a condition that is already true returns
        // at once.
        wake.first { ready() }
    }

    private fun human(action: Action) {
        val s = state ?: return
        jokerPending = false
        // A move is accepted only on the human's turn, with no trick on show, and only if the
        // engine calls it legal.
        if (onTable == null && s.turn == HUMAN && isLegal(FiveHundredRules.view(s, HUMAN), action)) act(HUMAN, action)
    }

    private fun act(seat: Seat, action: Action) {
        val old = state ?: return
        val s = FiveHundredRules.apply(old, seat, action)
        // A completed trick is shown whole, before the lead (or the hand's result) that follows it.
        if (s.tricksPlayed > old.tricksPlayed) {
            // This is built from the human's views before and after the move, so every play of the
            // trick is seen before the next lead.
            onTable = FiveHundredRules.view(old, HUMAN).withTrickShownWhole(FiveHundredRules.view(s, HUMAN))
        }
        update(s)
    }

    private fun update(s: State) {
        state = s
        changed()
    }

    private fun changed() {
        // Every state change passes through here, which keeps the UI and the loop's waits in step.
        publish()
        wake.value++
    }

    private fun publish() {
        val s = state ?: return
        // While a trick is on show, the UI gets that frozen view rather than the live state.
        val v = onTable ?: FiveHundredRules.view(s, HUMAN)
        if (v.handNumber != orderHand) {
            order = emptyList()
            orderHand = v.handNumber
        }
        // Cards kept keep their place; new ones (from the kitty) go to the end.
        order = order.filter { it in v.hand } + v.hand.filter { it !in order }
        // Sorting is reapplied on every publish, so cards that arrive while sorting is on fall
        // into place.
        if (sorted) order = order.sortedBy { handRank(it, v.trump) }
        view.value = v.copy(hand = order)
        // The reveal flows always follow the live state, even while a trick view is frozen.
        hands.value = s.hands.withIndex().associate { Seat(it.index) to it.value }
        kittyCards.value = s.kitty
    }
}

// Suits in their plain order with the trumps (bowers included) last, each from low to high; the Joker highest.
private fun handRank(card: Card, trump: Trump?): Int {
    // The Joker scores 1000, which sorts it after every suited card.
    if (card !is SuitedCard) return 1000
    val suit = trump?.let { TrickEvaluator(it).effectiveSuit(card) } ?: card.suit
    // A card whose effective suit differs from its printed suit scores 20, and the trump jack
    // scores 21, both above every plain rank ordinal.
    val power = when {
        suit != card.suit -> 20
        card.rank == Rank.JACK && suit == trump?.suit -> 21
        else -> card.rank.ordinal
    }
    // The trump suit takes slot 4, after the four plain suits; for example, the jack of trumps
    // scores 4 × 100 + 21 = 421.
    return (if (suit == trump?.suit) 4 else suit.ordinal) * 100 + power
}
