package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName

/** A small fixed vocabulary of emotes, with the wire name of each. */
enum class Emote {
    /**
     * Wire names are fixed here, so renaming a constant leaves the protocol unchanged.
     */
    @SerialName("wellPlayed") WELL_PLAYED,
    @SerialName("oops") OOPS,
    @SerialName("thinking") THINKING,
    @SerialName("niceHand") NICE_HAND,
    @SerialName("goodGame") GOOD_GAME,
    @SerialName("hurryUp") HURRY_UP,
    /**
     * Default for EmoteReceived when no emote is given.
     */
    @SerialName("unknown") UNKNOWN,
}
