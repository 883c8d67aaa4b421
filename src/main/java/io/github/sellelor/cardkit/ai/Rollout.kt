package io.github.sellelor.cardkit.ai

import io.github.sellelor.cardkit.core.GameRules
import io.github.sellelor.cardkit.core.Seat
import kotlin.random.Random

/**
 * Plays moves from [start] until [stop] reports the state is terminal (or no one can act).
 *
 * Every decision is made by [policy], so the caller decides how moves are chosen.
 *
 * The loop ends as soon as a rules implementation returns `null` from `currentActor`, so [stop] only
 * needs to express the game's own end condition.
 */
public fun <S, A, V> rollout(
    rules: GameRules<S, A, V>,
    start: S,
    policy: (view: V, rng: Random) -> A,
    random: Random,
    stop: (S) -> Boolean,
): S {
    var state = start
    // The loop can also end early: a null actor stops it even while stop still returns false.
    while (!stop(state)) {
        val actor = rules.currentActor(state) ?: break
        // The policy sees only the actor's view, and one Random serves every decision, so one seed
        // replays the whole rollout.
        state = rules.apply(state, actor, policy(rules.view(state, actor), random))
    }
    return state
}
