package io.github.sellelor.cardkit.net

/** Stable error vocabulary. */
enum class ErrorCode {
    BAD_NAME,
    NAME_TAKEN,
    LOBBY_FULL,
    NO_SUCH_LOBBY,
    SEAT_TAKEN,
    NOT_CREATOR,
    NOT_IN_LOBBY,
    BAD_CONFIG,
    WRONG_PHASE,
    STALE_ACTION,
    ILLEGAL_ACTION,
    RATE_LIMITED,
    MALFORMED,
    VERSION_UNSUPPORTED,
    SERVER_DRAINING,
    /** The relay has no room for another connection at all. Distinct
     * from [LOBBY_FULL] (one specific game) and [NO_SUCH_LOBBY]. */
    SERVER_FULL,
    /**
     * Catch-all for an error not covered by the specific codes above.
     */
    UNKNOWN,
}
