package io.github.sellelor.fivehundred.online

/**
 * Stores this app instance's session token and loads it back.
 *
 * All calls are `suspend`.
 */
interface SessionTokenStore {
    suspend fun save(token: String)

    suspend fun load(): String?

    companion object {
        /** Explicit "no stored token": saves nothing and always loads `null`. */
        val None: SessionTokenStore =
            object : SessionTokenStore {
                override suspend fun save(token: String) = Unit

                override suspend fun load(): String? = null
            }
    }
}
