package io.github.sellelor.cardkit.net

/**
 * Messages the server sends to clients.
 */
public interface ServerMessage
