package io.github.sellelor.fivehundred

/**
 * Lets composables ask the app to reload itself.
 */
fun interface AppReloader {
    /**
     * As a fun interface it can be built from a lambda, as the no-op default does.
     */
    fun reload()
}
