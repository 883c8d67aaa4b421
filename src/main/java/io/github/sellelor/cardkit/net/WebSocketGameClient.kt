/*
 * Runs one WebSocket connection at a time, decodes each server text frame into the incoming flow
 * and publishes the connection state. run installs the socket and sets the state to CONNECTING. It
 * then suspends until onClose or onError completes a deferred. send and close act on whatever
 * socket run has installed, so they do nothing before run starts or after it returns. The state
 * always ends at CLOSED, whether run returns, throws or is cancelled.
 */
package io.github.sellelor.cardkit.net

import java.io.IOException
import java.net.URI
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake

/** A [GameClient] over a WebSocket (Java-WebSocket) speaking [json]; each [run] is one connection. */
class WebSocketGameClient(private val json: Json) : GameClient {
    private val link = MutableStateFlow(ConnectionState.DISCONNECTED)
    override val state: StateFlow<ConnectionState> = link.asStateFlow()

    // Unbounded, so the socket's thread never waits on a slow collector and no message is dropped.
    private val received = MutableSharedFlow<ServerMessage>(extraBufferCapacity = Int.MAX_VALUE)
    override val incoming: SharedFlow<ServerMessage> = received.asSharedFlow()

    /**
     * run writes this field, and send and close read it, possibly from other threads.
     */
    @Volatile
    private var socket: WebSocketClient? = null

    /** Sends [message]; while no connection is open it is dropped, as a reconnect resynchronises anyway. */
    override suspend fun send(message: ClientMessage) {
        // runCatching swallows encoding and socket failures, so send never throws.
        socket?.takeIf { it.isOpen }?.runCatching { send(json.encodeClientMessage(message)) }
    }

    /** Connects to [serverUrl] (`ws://` or `wss://`) and returns when we close; throws when the link fails or drops. */
    override suspend fun run(serverUrl: String) {
        // Holds how the link ended: null for a close started on this side, otherwise the error
        // that run throws.
        val ended = CompletableDeferred<Exception?>()
        val ws = object : WebSocketClient(URI(serverUrl)) {
            override fun onOpen(handshake: ServerHandshake) {
                link.value = ConnectionState.CONNECTED
            }

            // A message this build can't read (a newer server's) is skipped rather than ending the link.
            override fun onMessage(message: String) {
                runCatching { json.decodeServerMessage(message) }.onSuccess { received.tryEmit(it) }
            }

            override fun onClose(code: Int, reason: String?, remote: Boolean) {
                // complete does nothing after the first call, so if an error is followed by a
                // close, the error is kept.
                ended.complete(if (remote) IOException("Connection closed ($code $reason)") else null)
            }

            override fun onError(ex: Exception) {
                ended.complete(ex)
            }
        }
        socket = ws
        link.value = ConnectionState.CONNECTING
        try {
            ws.connect()
            // Any other exception is wrapped, so callers of run only ever see an IOException.
            ended.await()?.let { throw it as? IOException ?: IOException(it.message, it) }
        } finally {
            // This also runs when await is cancelled, so a cancelled run still closes its socket
            // and clears the field.
            ws.close()
            socket = null
            link.value = ConnectionState.CLOSED
        }
    }

    override suspend fun close() {
        socket?.close()
    }
}
