package io.github.sellelor.cardkit.core

import kotlinx.serialization.Serializable

/** A playing card with a compact code ("KS", "JK"). */
@Serializable
public sealed interface Card {
    /** Compact code ("KS", "JK"). */
    public val code: String

    /** Human-readable label. */
    public val label: String

    public companion object {
        /** Parses a compact code like "KS" or "JK". */
        public fun parse(code: String): Card {
            val s = code.trim()
            // The Joker code is checked first and in any case, since it does not split into rank
            // and suit.
            if (s.equals("JK", ignoreCase = true)) return Joker
            // After trimming, the first character is the rank and the second the suit.
            require(s.length == 2) { "Invalid card code: $code" }
            return SuitedCard(Rank.fromCode(s[0]), Suit.fromLetter(s[1]))
        }
    }
}
