package io.github.sellelor.cardkit.net

/** The places a relay can be deployed, with [UNKNOWN] for anything else. */
enum class Distribution {
    WEB,
    PLAY,
    FOSS,
    /**
     * Catch-all, so a deployment not listed above still has a value.
     */
    UNKNOWN,
}
