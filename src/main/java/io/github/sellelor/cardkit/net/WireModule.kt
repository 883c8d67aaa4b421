/*
 * Sets up the polymorphic kotlinx.serialization mapping that turns every client and server message
 * into JSON tagged by a "type" field, and provides helpers to encode and decode through it.
 * gameWireModule registers the shared messages and adds one game's action, view, config and
 * create-lobby serializers. wireJson turns that module into the Json used by both peers. The
 * encode and decode extensions always go through the ClientMessage or ServerMessage base
 * serializer, so the type tag is written and required.
 */
package io.github.sellelor.cardkit.net

import kotlin.reflect.KClass
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/**
 * The serializers one game adds to the shared protocol: every message by its `@SerialName` as the `type`, with
 * [SubmitAction] and [ViewUpdate] carrying the game's action and view, [LobbyState] its config, and its
 * create-lobby request.
 */
@Suppress("UNCHECKED_CAST")
fun <A, V, C, R : CreateLobbyRequest> gameWireModule(
    actionSerializer: KSerializer<A>,
    viewSerializer: KSerializer<V>,
    configSerializer: KSerializer<C>,
    createLobbyClass: KClass<R>,
    createLobbySerializer: KSerializer<R>,
): SerializersModule = SerializersModule {
    // Only the classes registered here can be encoded or decoded as client messages; any other
    // "type" value fails to decode.
    polymorphic(ClientMessage::class) {
        subclass(Hello::class, Hello.serializer())
        subclass(JoinLobby::class, JoinLobby.serializer())
        subclass(LeaveLobby::class, LeaveLobby.serializer())
        subclass(ConfigureLobby::class, ConfigureLobby.serializer())
        subclass(DisbandLobby::class, DisbandLobby.serializer())
        subclass(PickSeat::class, PickSeat.serializer())
        subclass(RequestRematch::class, RequestRematch.serializer())
        subclass(SendEmote::class, SendEmote.serializer())
        subclass(SetName::class, SetName.serializer())
        subclass(SetReady::class, SetReady.serializer())
        subclass(StartGame::class, StartGame.serializer())
        // The cast only fixes the type parameter. Erasure leaves one runtime class for every
        // SubmitAction, so one module serves exactly one action type.
        subclass(SubmitAction::class as KClass<SubmitAction<A>>, SubmitAction.serializer(actionSerializer))
        // The game's own create-lobby request class joins the shared client messages here.
        subclass(createLobbyClass, createLobbySerializer)
    }
    polymorphic(ServerMessage::class) {
        subclass(Welcome::class, Welcome.serializer())
        subclass(Disbanded::class, Disbanded.serializer())
        subclass(EmoteReceived::class, EmoteReceived.serializer())
        subclass(ErrorMessage::class, ErrorMessage.serializer())
        subclass(GameOver::class, GameOver.serializer())
        subclass(UpdateRequired::class, UpdateRequired.serializer())
        // Like SubmitAction, each module binds LobbyState and ViewUpdate to a single config type
        // and a single view type.
        subclass(LobbyState::class as KClass<LobbyState<C>>, LobbyState.serializer(configSerializer))
        subclass(ViewUpdate::class as KClass<ViewUpdate<V>>, ViewUpdate.serializer(viewSerializer))
    }
}

/** The protocol's [Json] with the game's [module]; unknown keys are skipped, so a newer peer's extras do no harm. */
fun wireJson(module: SerializersModule): Json = Json {
    serializersModule = module
    // Writes each message's serial name under this key; for example, LeaveLobby is encoded as
    // {"type":"lobby.leave"}.
    classDiscriminator = "type"
    ignoreUnknownKeys = true
}

/**
 * Encoding through the base-class serializer rather than a concrete one is what makes the type tag
 * get written.
 */
private val clientMessages = PolymorphicSerializer(ClientMessage::class)
private val serverMessages = PolymorphicSerializer(ServerMessage::class)

/** [message] as wire text. */
fun Json.encodeClientMessage(message: ClientMessage): String = encodeToString(clientMessages, message)

/** The client message in [text]; throws when it doesn't decode. */
fun Json.decodeClientMessage(text: String): ClientMessage = decodeFromString(clientMessages, text)

/** [message] as wire text. */
fun Json.encodeServerMessage(message: ServerMessage): String = encodeToString(serverMessages, message)

/** The server message in [text]; throws when it doesn't decode. */
fun Json.decodeServerMessage(text: String): ServerMessage = decodeFromString(serverMessages, text)
