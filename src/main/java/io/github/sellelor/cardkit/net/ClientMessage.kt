package io.github.sellelor.cardkit.net

/**
 * Base for messages sent from client to the relay. The wire `type`
 * string is declared per subtype with `@SerialName`.
 */
sealed interface ClientMessage
