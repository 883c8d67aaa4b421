/*
 * Runs an Australian 500 game as an immutable State that each step copies. apply first checks the
 * turn and isLegal against the actor's own view, then routes to bid, exchange or play. Bidding
 * either redeals or fixes a contract and moves to KITTY. The exchange opens PLAYING, and play
 * collects tricks until the hand is scored into HAND_OVER or GAME_OVER, after which nextHand deals
 * again. Each hand's cards follow from the seed and hand number alone, through dealFor.
 */
package io.github.sellelor.fivehundred.engine

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.CardColor
import io.github.sellelor.cardkit.core.Deal
import io.github.sellelor.cardkit.core.GameRules
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Rank
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.core.SuitedCard
import io.github.sellelor.cardkit.core.TrickPlay
import io.github.sellelor.cardkit.core.deal
import io.github.sellelor.fivehundred.engine.Trump.NO_TRUMP
import io.github.sellelor.fivehundred.ui.GameMode
import io.github.sellelor.fivehundred.ui.TUTORIAL_SEED
import io.github.sellelor.fivehundred.ui.tutorialDeal
import kotlin.random.Random

/**
 * This is both the cards per seat and the tricks per hand: play scores the hand once tricksPlayed
 * reaches it.
 */
private const val HAND_SIZE = 10
/**
 * This is the kitty size and also the exact number of distinct discards isLegal requires.
 */
private const val KITTY_SIZE = 3

/** Australian 500: auction, kitty exchange, ten tricks, scoring; every action is checked by [isLegal]. */
object FiveHundredRules : GameRules<State, Action, PlayerView> {
    override fun currentActor(state: State): Seat? = state.turn

    override fun apply(state: State, actor: Seat, action: Action): State {
        require(actor == state.turn) { "Seat ${actor.index} cannot act in ${state.phase}; turn: ${state.turn?.index}" }
        val view = view(state, actor)
        // Legality is judged on the actor's own view, the same check the UI and bots run. That is
        // why the declarer's view must show the kitty during KITTY. A failed require throws
        // IllegalArgumentException and no new state is made.
        require(isLegal(view, action)) {
            "Illegal $action by seat ${actor.index} in ${state.phase}; legal: ${legalBids(view) + legalCards(view)}"
        }
        return when (action) {
            is Action.PlaceBid -> state.bid(BidEntry(actor, action.bid))
            is Action.ExchangeKitty -> state.exchange(actor, action.discards)
            is Action.PlayCard -> state.play(TrickPlay(actor, action.card, action.nominate))
        }
    }

    /**
     * Other seats' hands appear only as counts, and the kitty is shown only to the declarer during
     * KITTY.
     */
    override fun view(state: State, seat: Seat): PlayerView = with(state) {
        PlayerView(
            seat = seat, options = options, handNumber = handNumber, dealer = dealer, phase = phase, turn = turn,
            bids = bids, contract = contract, trump = contract?.trump,
            hand = hands[seat.index], handCounts = hands.map { it.size },
            kitty = if (phase == Phase.KITTY && seat == contract?.declarer) kitty else emptyList(),
            currentTrick = currentTrick, lastTrick = lastTrick, tricksPlayed = tricksPlayed, tricksWon = tricksWon,
            scores = scores, lastHandResult = lastHandResult, winner = winner, sittingOut = sittingOut(),
        )
    }
}

/** A new game of [options] from [seed]: hand 1, Seat(0) deals, bidding starts left of the dealer. */
fun newGameState(options: GameOptions, seed: Long): State {
    require(GameMode.entries.any { it.players == options.players && it.teams == options.teams }) {
        "Unsupported $options"
    }
    // Every team index from 0 to teams - 1 starts at 0 points.
    return dealHand(options, seed, 1, Seat(0), (0 until options.teams).associateWith { 0 })
}

/** After [Phase.HAND_OVER]: the next hand, dealt by the next dealer. */
fun nextHand(state: State): State {
    require(state.phase == Phase.HAND_OVER) { "No next hand in ${state.phase}" }
    return state.dealNext()
}

/** The bids [view]'s seat may make now, Pass first, then by value; empty unless it is its turn to bid. */
fun legalBids(view: PlayerView): List<Bid> {
    if (view.phase != Phase.BIDDING || view.turn != view.seat) return emptyList()
    val schedule = ScoreSchedule.avondale
    // Pass is worth 0, so while only passes have been made every named bid counts as higher.
    val high = view.bids.maxOfOrNull { schedule.value(it.bid) } ?: 0
    val named = (6..10).flatMap { level -> Trump.entries.map { Bid.Named(level, it) } }
        .filter { it.trump != NO_TRUMP || view.options.noTrumpsEnabled }
    // Misère opens only once someone has bid 7♠ or more.
    val misereOpen = view.options.misereEnabled && high >= schedule.value(Bid.Named(7, Trump.SPADES))
    val misere = if (misereOpen) listOf(Bid.Misere) else emptyList()
    return listOf(Bid.Pass) + (named + misere).filter { schedule.value(it) > high }.sortedBy { schedule.value(it) }
}

/** The cards [view]'s seat may play now: the led suit when it can follow, else any; empty unless its turn. */
fun legalCards(view: PlayerView): List<Card> {
    if (view.phase != Phase.PLAYING || view.turn != view.seat) return emptyList()
    val lead = view.currentTrick.firstOrNull() ?: return view.hand
    val evaluator = TrickEvaluator(view.trump ?: NO_TRUMP)
    // Following is judged by the evaluator's effective suit, not by the suit printed on the card.
    val led = evaluator.ledSuitOf(lead)
    // A sole-trump Joker has no suit, so it never follows and is playable only when void.
    return view.hand.filter { evaluator.effectiveSuit(it) == led }.ifEmpty { view.hand }
}

/** Whether [view]'s seat may take [action] now: the one check the engine, the UI, the bots and the relay share. */
fun isLegal(view: PlayerView, action: Action): Boolean = when (action) {
    is Action.PlaceBid -> action.bid in legalBids(view)
    is Action.ExchangeKitty -> view.phase == Phase.KITTY && view.turn == view.seat &&
        action.discards.size == KITTY_SIZE && action.discards.toSet().size == KITTY_SIZE &&
        (view.hand + view.kitty).containsAll(action.discards)
    // A Joker led without trumps must name the suit it calls for; no other play names one.
    is Action.PlayCard -> action.card in legalCards(view) &&
        (action.nominate != null) == (action.card == Joker && view.leadsNoTrump)
}

/** The deal of hand [handNumber] in a game from [seed]: 10 cards a seat; leftover: the kitty, then any undealt. */
fun dealFor(options: GameOptions, seed: Long, handNumber: Int): Deal =
    // The tutorial's practice hand is scripted, so that its texts hold.
    if (options.players == 4 && seed == TUTORIAL_SEED && handNumber == 1) tutorialDeal
    // One Random per (seed, hand): any hand can be dealt again without replaying the game before it.
    else deal(deckFor(options.players), options.players, HAND_SIZE, Random(seed * 1_000_003 + handNumber))

// 4 (and 2) players: 5..A and the red 4s; 6 players: 2..12, J..A and the red 13s; one Joker.
internal fun deckFor(players: Int): List<Card> {
    val six = players == 6
    val ranks = Rank.entries.filter { if (six) it != Rank.THIRTEEN else it in Rank.FIVE..Rank.TEN || it >= Rank.JACK }
    val extra = if (six) Rank.THIRTEEN else Rank.FOUR
    // The extra rank goes to the red suits only, and exactly one Joker ends the deck. dealHand
    // takes the kitty from whatever is left after ten cards a seat.
    return Suit.entries.flatMap { suit ->
        (if (suit.color == CardColor.RED) ranks + extra else ranks).map { SuitedCard(it, suit) }
    } + Joker
}

private fun dealHand(options: GameOptions, seed: Long, handNumber: Int, dealer: Seat, scores: Map<Int, Int>): State {
    val dealt = dealFor(options, seed, handNumber)
    // The first three leftover cards become the kitty, and any others (as with two players) stay
    // undealt. Bidding opens with the seat nextSeat gives after the dealer.
    return State(
        options, seed, handNumber, dealer, Phase.BIDDING, dealt.hands,
        kitty = dealt.leftover.take(KITTY_SIZE), undealt = dealt.leftover.drop(KITTY_SIZE),
        bids = emptyList(), turn = nextSeat(dealer, options.players), contract = null,
        currentTrick = emptyList(), lastTrick = null, tricksPlayed = 0, tricksWon = List(options.players) { 0 },
        scores = scores, lastHandResult = null, winner = null,
    )
}

// The next hand, dealt by the next dealer.
private fun State.dealNext() = dealHand(options, seed, handNumber + 1, nextSeat(dealer, options.players), scores)

/**
 * Copies the list with one slot replaced; an out-of-range index leaves it unchanged.
 */
private fun <T> List<T>.with(index: Int, value: T): List<T> = mapIndexed { i, old -> if (i == index) value else old }

/**
 * Only a misère contract sits anyone out: the seats teammatesOf gives for the declarer. The list
 * is empty before a contract exists and for named bids.
 */
private fun State.sittingOut(): List<Seat> =
    contract?.takeIf { it.isMisere }?.let { teammatesOf(it.declarer, options.players, options.teams) }.orEmpty()

/**
 * Walks round the table from the seat after seat. It ends only if some seat is outside skip, and
 * bid never calls it with every seat passed.
 */
private fun State.nextSeatAfter(seat: Seat, skip: Collection<Seat>): Seat =
    generateSequence(nextSeat(seat, options.players)) { nextSeat(it, options.players) }.first { it !in skip }

private fun State.bid(entry: BidEntry): State {
    val all = bids + entry
    val passed = all.filter { it.bid == Bid.Pass }.map { it.seat }
    val last = all.lastOrNull { it.bid != Bid.Pass }
    return when {
        // When every seat has passed, the next dealer redeals under the next hand number and the
        // scores carry over unchanged.
        passed.size == options.players -> dealNext()
        // When all seats but one have passed and a real bid stands, the last non-pass bid wins the
        // contract. It is also the highest, since each bid must beat the one before. For example,
        // with four players, 7♠ by seat 0 and then passes by seats 1, 2 and 3 give seat 0 the
        // contract and the kitty. Three passes before any bid instead give the fourth seat its
        // turn.
        last != null && passed.size == options.players - 1 ->
            copy(bids = all, phase = Phase.KITTY, contract = Contract(last.seat, last.bid), turn = last.seat)
        else -> copy(bids = all, turn = nextSeatAfter(entry.seat, passed))
    }
}

private fun State.exchange(seat: Seat, discards: List<Card>): State {
    // Set subtraction removes each discard. isLegal already ensured three distinct cards drawn
    // from hand and kitty.
    val hand = hands[seat.index] + kitty - discards.toSet()
    // The discards stay face down as the kitty; the declarer keeps the lead.
    return copy(hands = hands.with(seat.index, hand), kitty = discards, phase = Phase.PLAYING)
}

private fun State.play(play: TrickPlay): State {
    val contract = checkNotNull(contract)
    val hands = hands.with(play.seat.index, hands[play.seat.index] - play.card)
    val trick = currentTrick + play
    val out = sittingOut()
    // A trick is complete once every seat not sitting out has played, so a four-seat table with
    // one seat out takes three cards a trick.
    if (trick.size < options.players - out.size) {
        return copy(hands = hands, currentTrick = trick, turn = nextSeatAfter(play.seat, out))
    }
    val taker = TrickEvaluator(contract.trump).winner(trick).seat
    // The finished trick moves to lastTrick, the current trick empties, and the taker leads next.
    val next = copy(
        hands = hands, currentTrick = emptyList(), lastTrick = Trick(trick, taker), tricksPlayed = tricksPlayed + 1,
        tricksWon = tricksWon.with(taker.index, tricksWon[taker.index] + 1), turn = taker,
    )
    // A misère is lost with the declarer's first trick, so the hand ends there.
    val over = next.tricksPlayed == HAND_SIZE || contract.isMisere && taker == contract.declarer
    return if (over) next.scored() else next
}

private fun State.scored(): State {
    val bySeat = tricksWon.withIndex().associate { Seat(it.index) to it.value }
    val result = scoreHand(checkNotNull(contract), bySeat, teamCount = options.teams)
    // A team missing from the hand's points adds 0.
    val newScores = scores.mapValues { (team, points) -> points + (result.points[team] ?: 0) }
    val winner = determineWinner(newScores, result, options.teams)
    // The phase becomes GAME_OVER only when determineWinner names a team; either way, no seat has
    // the turn.
    return copy(
        phase = if (winner == null) Phase.HAND_OVER else Phase.GAME_OVER, turn = null,
        scores = newScores, lastHandResult = result, winner = winner,
    )
}
