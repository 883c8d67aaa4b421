package io.github.sellelor.cardkit.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A [ServerMessage] carrying an error from the server.
 *
 * @property code Machine-readable [ErrorCode]. Defaults to [ErrorCode.UNKNOWN].
 * @property message Human-readable description. Defaults to `""`.
 * @property fatal Whether the error is fatal. Defaults to `false`.
 */
@Serializable
@SerialName("error")
public data class ErrorMessage(
    val code: ErrorCode = ErrorCode.UNKNOWN,
    val message: String = "",
    val fatal: Boolean = false,
) : ServerMessage
