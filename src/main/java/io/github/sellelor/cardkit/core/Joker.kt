/*
 * Defines the deck's single Joker, serialized as "joker", with a fixed code and label.
 */
package io.github.sellelor.cardkit.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The single Joker (code "JK"). */
@Serializable
@SerialName("joker")
data object Joker : Card {
    override val code: String get() = "JK"
    override val label: String get() = "Joker"
}
