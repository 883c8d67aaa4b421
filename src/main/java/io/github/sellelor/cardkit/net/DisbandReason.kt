package io.github.sellelor.cardkit.net

/** Why a lobby ended, so the user is told why a code is suddenly dead rather than just that it is. */
enum class DisbandReason {
    /** The creator explicitly disbanded the lobby (`lobby.disband`). */
    CREATOR_DISBANDED,

    /** The lobby outlived its idle time. */
    IDLE_TIMEOUT,

    /** The relay is shutting down. */
    SERVER_SHUTDOWN,

    /**
     * Catch-all for an ending not covered by the reasons above.
     */
    UNKNOWN,
}
