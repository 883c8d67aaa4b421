package io.github.sellelor.fivehundred

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import io.github.sellelor.cardkit.ui.settings.DataStoreKeyValueStore
import io.github.sellelor.cardkit.ui.settings.KeyValueStore

/**
 * [SettingsRepository] that delegates to [KeyValueSettingsRepository], where the typed
 * values and their defaults are declared. This class only supplies the storage: a
 * [DataStoreKeyValueStore] named `settings` for the [Context] constructor, or a
 * [PreferencesKeyValueStore] over a given preferences [DataStore].
 */
class DataStoreSettingsRepository private constructor(
    store: KeyValueStore,
) : SettingsRepository by KeyValueSettingsRepository(store) {

    /**
     * Renaming `settings` points at a different store, so earlier values would not be read.
     */
    constructor(context: Context) : this(
        DataStoreKeyValueStore(context, "settings"),
    )

    /**
     * The caller supplies and owns this DataStore.
     */
    constructor(dataStore: DataStore<Preferences>) : this(
        PreferencesKeyValueStore(dataStore),
    )
}
