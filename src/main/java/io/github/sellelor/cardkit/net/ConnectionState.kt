package io.github.sellelor.cardkit.net

/** State of the underlying connection to the relay. */
enum class ConnectionState {
    /** Nothing open. */
    DISCONNECTED,

    /** A connect attempt is in flight. */
    CONNECTING,

    /** The connection is open; messages may flow. */
    CONNECTED,

    /** The connection is gone. */
    CLOSED,
}
