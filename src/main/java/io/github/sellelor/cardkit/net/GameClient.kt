package io.github.sellelor.cardkit.net

import java.io.IOException
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * A client connected to a game server.
 */
public interface GameClient {
    /** Observable connection state. */
    public val state: StateFlow<ConnectionState>

    /** [ServerMessage]s received from the server. */
    public val incoming: SharedFlow<ServerMessage>

    /** Sends [message] to the server. */
    public suspend fun send(message: ClientMessage)

    /**
     * Connects to [serverUrl] and runs the connection.
     *
     * @param serverUrl URL of the server.
     */
    @Throws(IOException::class)
    public suspend fun run(serverUrl: String)

    /** Closes the connection. */
    public suspend fun close()
}
