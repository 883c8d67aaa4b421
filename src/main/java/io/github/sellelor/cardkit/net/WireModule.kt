package io.github.sellelor.cardkit.net

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule

private const val ISSUE = "Online play: the wire protocol, the WebSocket client, OnlineViewModel and the online screens"

/** The serializers one game adds to the shared protocol. */
fun <A, V, C, R : CreateLobbyRequest> gameWireModule(
    actionSerializer: KSerializer<A>,
    viewSerializer: KSerializer<V>,
    configSerializer: KSerializer<C>,
    createLobbyClass: KClass<R>,
    createLobbySerializer: KSerializer<R>,
): SerializersModule = throw NotImplementedError(ISSUE)

/** The protocol's [Json] with the game's [module]. */
fun wireJson(module: SerializersModule): Json = throw NotImplementedError(ISSUE)
