/*
 * Makes one bot's decisions in Five Hundred from its own player view. It bids from a hand
 * estimate, discards from hand evaluation, and plays cards by dealing out the hidden cards at
 * random and simulating each legal move to the end of the hand. A SeenTracker carried across calls
 * records plays, voids and the bot's own discards, so choose must see every view the bot acts on,
 * in game order. Randomness is seeded from the bot's seed and the position, so without a time
 * budget the same seed gives the same choices.
 */
package io.github.sellelor.fivehundred.ai

import io.github.sellelor.cardkit.ai.RunningStat
import io.github.sellelor.cardkit.ai.SearchLimits
import io.github.sellelor.cardkit.ai.rollout
import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.core.SuitedCard
import io.github.sellelor.cardkit.core.TrickEvaluator
import io.github.sellelor.cardkit.core.TrickPlay
import io.github.sellelor.cardkit.ui.settings.BotSkill
import io.github.sellelor.fivehundred.engine.Action
import io.github.sellelor.fivehundred.engine.Bid
import io.github.sellelor.fivehundred.engine.FiveHundredRules
import io.github.sellelor.fivehundred.engine.Phase
import io.github.sellelor.fivehundred.engine.PlayerView
import io.github.sellelor.fivehundred.engine.ScoreSchedule
import io.github.sellelor.fivehundred.engine.State
import io.github.sellelor.fivehundred.engine.TrickEvaluator
import io.github.sellelor.fivehundred.engine.legalBids
import io.github.sellelor.fivehundred.engine.legalCards
import io.github.sellelor.fivehundred.engine.teamOf
import kotlin.math.sqrt
import kotlin.random.Random

// Only HARD paces itself by the clock (1.5 s) unless given a budget, so EASY and STANDARD replay a seed exactly.
private fun limitsFor(skill: BotSkill) = when (skill) {
    BotSkill.EASY -> SearchLimits(24, 8, 4, timeBudgetEnabled = false)
    BotSkill.STANDARD -> SearchLimits(timeBudgetEnabled = false)
    // HARD keeps the time budget on, so its search also stops by the clock.
    BotSkill.HARD -> SearchLimits(512, 64, 16)
}

/**
 * A computer player for one seat of one game. It bids from [estimateBid], discards by hand evaluation and chooses
 * cards by determinized Monte Carlo search over its own [PlayerView]; [aiBudgetMillis] bounds each search in time.
 */
class FiveHundredBot(skill: BotSkill = BotSkill.STANDARD, private val seed: Long = 0L, aiBudgetMillis: Long? = null) {
    private val limits = limitsFor(skill)
    /**
     * An explicit budget applies at any skill. Without one, 1.5 s applies only where the limits
     * enable it, and null means no deadline.
     */
    private val budgetMillis = aiBudgetMillis ?: 1500L.takeIf { limits.timeBudgetEnabled }
    /**
     * It persists for the whole game, so one bot instance must serve one seat.
     */
    private val seen = SeenTracker()

    /** Observes [view] and returns a legal action for its seat, whose turn it must be. */
    fun choose(view: PlayerView): Action {
        // Observing before deciding keeps the tracker current even on turns with a single legal
        // move.
        seen.observe(view)
        return when (view.phase) {
            Phase.BIDDING -> Action.PlaceBid(bid(view))
            // The discards are recorded so that later searches never deal them to other seats.
            Phase.KITTY -> Action.ExchangeKitty(
                chooseDiscards(view.hand + view.kitty, view.trump!!, view.contract!!.isMisere, view.options),
            ).also { seen.recordMyDiscards(it.discards) }
            else -> play(view)
        }
    }

    // The cheapest bid in the estimated trump, never above the estimate; a partner's bid is left to stand.
    private fun bid(view: PlayerView): Bid {
        // With no estimate, the bot passes.
        val estimate = estimateBid(view.hand, view.options) ?: return Bid.Pass
        val high = view.bids.lastOrNull { it.bid != Bid.Pass }
        // A partner holding the highest bid is never overbid.
        if (high != null && teamOf(high.seat, view.teamCount) == teamOf(view.seat, view.teamCount)) return Bid.Pass
        val value = ScoreSchedule.avondale::value
        // This takes the first legal bid, in legalBids order, that equals the estimate or names
        // the same trump at no greater Avondale value; if there is none, the bot passes.
        return legalBids(view).firstOrNull {
            it == estimate || it is Bid.Named && it.trump == (estimate as? Bid.Named)?.trump &&
                value(it) <= value(estimate)
        } ?: Bid.Pass
    }

    private fun play(view: PlayerView): Action {
        // A Joker led in no-trumps becomes one candidate per suit, and every other card has a null
        // suit.
        val candidates = legalCards(view).flatMap { card ->
            (if (card == Joker && view.leadsNoTrump) Suit.entries else listOf(null)).map { Action.PlayCard(card, it) }
        }
        // A single candidate needs no search.
        if (candidates.size == 1) return candidates[0]
        // The seed mixes the bot seed, hand, trick count and position in the trick, so each
        // decision gets its own reproducible stream.
        val random = Random(seed * 65_537 + view.handNumber * 1009L + view.tricksPlayed * 31 + view.currentTrick.size)
        // The budget in milliseconds becomes an absolute nanoTime deadline.
        val deadline = budgetMillis?.let { System.nanoTime() + it * 1_000_000 }
        // The unseen cards are the deck minus the bot's hand, the plays seen and its own discards;
        // only these are dealt to the others.
        val unseen = deckOf(view.options) - (view.hand + seen.seenPlays + seen.myDiscards).toSet()
        val stats = candidates.map { RunningStat() }
        val mine = teamOf(view.seat, view.teamCount)
        var n = 0
        while (n < limits.maxDeterminizations) {
            repeat(limits.batchSize) {
                val state = determinize(view, unseen, random)
                candidates.forEachIndexed { i, action ->
                    val start = FiveHundredRules.apply(state, view.seat, action)
                    // The hand's points for the bot's team, less the other teams' average.
                    val points = rollout(FiveHundredRules, start, ::policy, random) { false }.lastHandResult!!.points
                    // For example, with three teams scoring 40, -10 and 20 and the bot on the
                    // first, the sample adds 40 - 5 = 35.
                    stats[i].add(points.getValue(mine) - points.filterKeys { it != mine }.values.average())
                }
            }
            n += limits.batchSize
            // The deadline is checked only between batches, so a started batch always completes.
            if (deadline != null && System.nanoTime() > deadline) break
            // The best is clear once its lead over the runner-up exceeds two standard errors of the difference.
            val (best, next) = stats.sortedByDescending { it.mean }
            val error = sqrt(best.standardError * best.standardError + next.standardError * next.standardError)
            // For example, means of 30 and 20 with standard errors 3 and 4 give an error of 5.
            // Since 10 > 10 fails, sampling goes on.
            if (n >= limits.minDeterminizations && best.mean - next.mean > 2 * error) break
        }
        return candidates[stats.indices.maxBy { stats[it].mean }]
    }

    /** A full state with the unseen cards dealt at random to the other seats, in their counts and voids. */
    private fun determinize(view: PlayerView, unseen: List<Card>, random: Random): State {
        val eval = TrickEvaluator(view.trump!!)
        val others = view.handCounts.indices.filter { it != view.seat.index }
        fun fits(seat: Int, card: Card) = eval.effectiveSuit(card) !in seen.voids[Seat(seat)].orEmpty()
        // These are the cards still to deal per seat; the bot's own seat needs none.
        val need = view.handCounts.toMutableList().also { it[view.seat.index] = 0 }
        // spare counts the unseen cards beyond the other hands, which go to the rest pool.
        var spare = unseen.size - need.sum()
        val hands = List(view.playerCount) { mutableListOf<Card>() }
        val rest = mutableListOf<Card>()
        // The most constrained cards go first; one that still finds no room ignores the voids.
        for (card in unseen.shuffled(random).sortedBy { c -> others.count { fits(it, c) } }) {
            val seats = others.filter { need[it] > 0 && fits(it, card) }
                .ifEmpty { if (spare > 0) emptyList() else others.filter { need[it] > 0 } }
            // A seat is picked in proportion to its remaining need, with spare weighting the rest.
            // For example, needs of 2 and 3 with spare 1 pick from 0 to 5: 0–1 gives the first
            // seat, 2–4 the second and 5 the rest.
            var pick = random.nextInt(seats.sumOf { need[it] } + spare)
            val seat = seats.firstOrNull { pick -= need[it]; pick < 0 }
            if (seat == null) { rest += card; spare-- } else { hands[seat] += card; need[seat]-- }
        }
        // The bot's own hand is added as it is, unshuffled.
        hands[view.seat.index] += view.hand
        // The first three rest cards and the remainder fill the two fields after hands. Everything
        // else is copied from the view, with no hand result or winner yet.
        return with(view) {
            State(
                options, seed, handNumber, dealer, phase, hands, rest.take(3), rest.drop(3), bids, turn, contract,
                currentTrick, lastTrick, tricksPlayed, tricksWon, scores, lastHandResult = null, winner = null,
            )
        }
    }
}

/**
 * The rollout policy: lead high (a side card for the defence), win a trick as cheaply as possible unless a
 * partner already has it, else throw the lowest card; in misère everyone ducks.
 */
private fun policy(view: PlayerView, random: Random): Action {
    // The rollout only reaches trick play, where trump and contract are set.
    val eval = TrickEvaluator(view.trump!!)
    val trick = view.currentTrick
    // Sorted by strength, weakest first, so first is the cheapest card and last the strongest.
    val legal = legalCards(view).sortedBy(eval::strength)
    fun wins(card: Card) = eval.winner(trick + TrickPlay(view.seat, card)).seat == view.seat
    val contract = view.contract!!
    val card = when {
        trick.isEmpty() && contract.isMisere -> legal.first()
        trick.isEmpty() -> when {
            // One lead in four is random, which varies the rollouts.
            random.nextInt(4) == 0 -> legal.random(random)
            // The declarer's side leads its strongest card; the defence leads its strongest
            // non-trump, or its strongest card if all are trumps.
            teamOf(contract.declarer, view.teamCount) == teamOf(view.seat, view.teamCount) -> legal.last()
            else -> legal.lastOrNull { !eval.isTrump(it) } ?: legal.last()
        }
        // In misère the player throws the highest card that does not win, or the lowest if every
        // card wins.
        contract.isMisere -> legal.lastOrNull { !wins(it) } ?: legal.first()
        // With a partner already winning the trick, the player throws the lowest card.
        teamOf(eval.winner(trick).seat, view.teamCount) == teamOf(view.seat, view.teamCount) -> legal.first()
        else -> legal.firstOrNull(::wins) ?: legal.first()
    }
    // A led Joker calls for the suit the player holds most of.
    val nominate = Suit.entries.maxBy { s -> view.hand.count { it is SuitedCard && it.suit == s } }
    return Action.PlayCard(card, nominate.takeIf { card == Joker && view.leadsNoTrump })
}
