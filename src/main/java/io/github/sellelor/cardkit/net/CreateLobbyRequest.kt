package io.github.sellelor.cardkit.net

/**
 * What a client sends to create a brand-new game: a display name, two deadline settings,
 * and an optional seed.
 */
interface CreateLobbyRequest : ClientMessage {
    /** The creator's display name. */
    val displayName: String

    /** Time allowed for a turn, in seconds. */
    val turnTimeoutSeconds: Int

    /** How long an unused lobby lingers before it is disbanded, in minutes. */
    val idleDisbandMinutes: Int

    /** Seed for the deal; null when the client does not choose one. */
    val seed: Long?
}
