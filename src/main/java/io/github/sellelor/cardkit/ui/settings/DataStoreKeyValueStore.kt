/*
 * Backs the settings store with an Android preferences DataStore. It keeps one DataStore per file
 * name for the whole process and passes the typed reads and writes on to PreferencesKeyValueStore.
 */
package io.github.sellelor.cardkit.ui.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import io.github.sellelor.fivehundred.PreferencesKeyValueStore

/**
 * [KeyValueStore] over the Android preferences DataStore file [name]. DataStore allows one
 * instance per file in a process, so the instances are shared by name.
 */
class DataStoreKeyValueStore(context: Context, name: String) :
    KeyValueStore by PreferencesKeyValueStore(dataStoreNamed(context.applicationContext, name))

private val dataStores = mutableMapOf<String, DataStore<Preferences>>()

/**
 * Synchronized so that two stores created at the same moment for one name cannot open two
 * DataStores on the same file.
 */
private fun dataStoreNamed(context: Context, name: String): DataStore<Preferences> = synchronized(dataStores) {
    dataStores.getOrPut(name) { PreferenceDataStoreFactory.create { context.preferencesDataStoreFile(name) } }
}
