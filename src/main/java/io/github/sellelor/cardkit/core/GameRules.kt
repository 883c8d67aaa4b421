package io.github.sellelor.cardkit.core

/** A game's rules over immutable states [S], actions [A] and per-seat views [V]. */
interface GameRules<S, A, V> {
    /** The seat expected to act, or `null` when no one can (between hands, game over). */
    fun currentActor(state: S): Seat?

    /** The state after [actor] takes [action]; throws [IllegalArgumentException] when it is not legal. */
    fun apply(state: S, actor: Seat, action: A): S

    /** What [seat] may see of [state]. */
    fun view(state: S, seat: Seat): V
}
