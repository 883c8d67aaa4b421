/*
 * Defines the typed storage interface that settings go through, plus helpers that supply defaults
 * for missing values. Enum settings are written by name with putEnum and read back with
 * enumSetting. The parse function passed to enumSetting, such as AnimationSpeed.fromName, turns an
 * unknown name into the default.
 */
package io.github.sellelor.cardkit.ui.settings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * A typed key-value seam for persisted settings. Each read is a flow that emits null while the
 * key is absent and again after every write.
 */
interface KeyValueStore {
    /**
     * For example, string("speed") emits null until putString("speed", "FAST") runs, and "FAST"
     * after that.
     */
    fun string(key: String): Flow<String?>
    suspend fun putString(key: String, value: String)
    fun boolean(key: String): Flow<Boolean?>
    suspend fun putBoolean(key: String, value: Boolean)
    fun float(key: String): Flow<Float?>
    suspend fun putFloat(key: String, value: Float)
}

/** The boolean under [key], or [default] while none is stored. */
fun booleanSetting(store: KeyValueStore, key: String, default: Boolean): Flow<Boolean> =
    store.boolean(key).map { it ?: default }

/** The string under [key], or [default] while none is stored. */
fun stringSetting(store: KeyValueStore, key: String, default: String): Flow<String> =
    store.string(key).map { it ?: default }

/** The enum stored by name under [key]; [default] while none is stored or [parse] rejects it. */
fun <E : Enum<E>> enumSetting(store: KeyValueStore, key: String, default: E, parse: (String) -> E?): Flow<E> =
    store.string(key).map { name -> name?.let(parse) ?: default }

/** Stores [value] by its name, the form [enumSetting] reads back. */
suspend fun <E : Enum<E>> KeyValueStore.putEnum(key: String, value: E) = putString(key, value.name)
