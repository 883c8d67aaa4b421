/*
 * Adapts the string-keyed KeyValueStore onto a Preferences DataStore by wrapping each plain String
 * key in a typed Preferences key and routing it through two private generic helpers. Reads return
 * Flows that follow every DataStore update, and writes suspend until DataStore finishes the edit.
 */
package io.github.sellelor.fivehundred

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import io.github.sellelor.cardkit.ui.settings.KeyValueStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** [KeyValueStore] backed by a DataStore of `Preferences`. */
internal class PreferencesKeyValueStore(
    private val dataStore: DataStore<Preferences>,
) : KeyValueStore {

    /**
     * Emits null when the key has no stored value, and emits again on every new snapshot, even if
     * only other keys changed.
     */
    private fun <T> read(key: Preferences.Key<T>): Flow<T?> =
        dataStore.data.map { it[key] }

    /**
     * edit runs this as one atomic read-modify-write, replacing any earlier value for the key.
     */
    private suspend fun <T> write(key: Preferences.Key<T>, value: T) {
        dataStore.edit { it[key] = value }
    }

    /**
     * Building a new typed key per call is fine because Preferences keys with the same name
     * compare equal.
     */
    override fun string(key: String): Flow<String?> = read(stringPreferencesKey(key))
    override suspend fun putString(key: String, value: String) = write(stringPreferencesKey(key), value)

    override fun boolean(key: String): Flow<Boolean?> = read(booleanPreferencesKey(key))
    override suspend fun putBoolean(key: String, value: Boolean) = write(booleanPreferencesKey(key), value)

    override fun float(key: String): Flow<Float?> = read(floatPreferencesKey(key))
    override suspend fun putFloat(key: String, value: Float) = write(floatPreferencesKey(key), value)
}
