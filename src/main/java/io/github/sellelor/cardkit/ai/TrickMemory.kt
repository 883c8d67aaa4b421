package io.github.sellelor.cardkit.ai

import io.github.sellelor.cardkit.core.Card
import io.github.sellelor.cardkit.core.Joker
import io.github.sellelor.cardkit.core.JokerRole
import io.github.sellelor.cardkit.core.Seat
import io.github.sellelor.cardkit.core.Suit
import io.github.sellelor.cardkit.core.TrickEvaluator
import io.github.sellelor.cardkit.core.TrickPlay

/**
 * What one player remembers about the cards played in a single trick-taking game:
 * [voids] is the public-inference map of seats known to be out of a suit; [seenPlays] is
 * the set of every card observed on the table since the last [reset].
 *
 * - A follower whose card's [TrickEvaluator.effectiveSuit] differs from the led suit is
 *   recorded as void in that suit. A Joker only counts when the evaluator's joker role is
 *   [JokerRole.HIGHEST_TRUMP]; otherwise it never marks a void.
 * - [seenPlays] accumulates every revealed play.
 */
public class TrickMemory {
    /** Every card observed on the table since [reset]. */
    public val seenPlays: MutableSet<Card> = mutableSetOf()

    /** Public inference: seats known NOT to hold a given suit. */
    public val voids: MutableMap<Seat, MutableSet<Suit>> = mutableMapOf()

    /**
     * Records the information from [plays], a sequence starting with the lead. Pass the
     * full trick for a resolved trick, or a snapshot for the current trick; [record] only
     * updates [voids] from the plays visible now.
     */
    public fun record(plays: List<TrickPlay>, eval: TrickEvaluator) {
        // An empty trick leaves both seenPlays and voids unchanged.
        if (plays.isEmpty()) return
        for (p in plays) seenPlays.add(p.card)
        // Cards are already recorded as seen, so a lead with no led suit still counts them but
        // infers no voids.
        val ledSuit = eval.ledSuitOf(plays.first()) ?: return
        // The leader is skipped because it sets the suit and cannot fail to follow it.
        for (p in plays.drop(1)) {
            // A Joker outside the HIGHEST_TRUMP role says nothing about the follower's suits.
            if (p.card is Joker && eval.jokerRole != JokerRole.HIGHEST_TRUMP) continue
            // Sets make re-recording the same snapshot harmless; voids only grow until reset.
            if (eval.effectiveSuit(p.card) != ledSuit) voids.getOrPut(p.seat) { mutableSetOf() }.add(ledSuit)
        }
    }

    /** Clears state for a fresh deal. */
    public fun reset() {
        seenPlays.clear()
        voids.clear()
    }
}
