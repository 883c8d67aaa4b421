package io.github.sellelor.fivehundred.net

import io.github.sellelor.cardkit.net.LobbyState
import io.github.sellelor.cardkit.net.ViewUpdate
import io.github.sellelor.fivehundred.engine.PlayerView

/** Version of the wire protocol. */
const val PROTOCOL_VERSION = 1

// Aliases binding the generic round protocol to this game's types, so signatures stay
// readable.
typealias LobbyState5 = io.github.sellelor.cardkit.net.LobbyState<LobbyConfig>
typealias ViewUpdate5 = io.github.sellelor.cardkit.net.ViewUpdate<PlayerView>

// Unchecked casts of engine-agnostic values to this game's types.
@Suppress("UNCHECKED_CAST") fun LobbyState<*>.forFiveHundred(): LobbyState5 = this as LobbyState5
/**
 * Erasure means this cast never fails here; a payload of another type fails only later, where it
 * is read as PlayerView.
 */
@Suppress("UNCHECKED_CAST") fun ViewUpdate<*>.forFiveHundred(): ViewUpdate5 = this as ViewUpdate5
