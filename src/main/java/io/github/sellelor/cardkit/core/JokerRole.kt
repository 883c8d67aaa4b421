package io.github.sellelor.cardkit.core

/** What the Joker is in a hand. */
enum class JokerRole {
    /** The top card of the trump suit. */
    HIGHEST_TRUMP,

    /** The only trump (no-trumps, misère): it belongs to no suit and is played only when void in the led suit. */
    SOLE_TRUMP,
}
