package io.github.sellelor.fivehundred.net

import io.github.sellelor.cardkit.net.gameWireModule
import io.github.sellelor.cardkit.net.wireJson
import io.github.sellelor.fivehundred.engine.Action
import io.github.sellelor.fivehundred.engine.PlayerView
import kotlinx.serialization.json.Json

/**
 * The single [Json] instance for the five-hundred wire. Composes the shared lobby base
 * ([io.github.sellelor.cardkit.net.wireJson]) with the game's own types, contributed
 * via [gameWireModule]: [io.github.sellelor.fivehundred.engine.Action], [PlayerView],
 * [LobbyConfig] and the [CreateLobby] envelope.
 */
val WireJson: Json = wireJson(
    gameWireModule(
        Action.serializer(),
        PlayerView.serializer(),
        LobbyConfig.serializer(),
        CreateLobby::class,
        CreateLobby.serializer(),
    )
)
