/*
 * Reads and writes three boolean settings in a preferences DataStore named "settings". Each getter
 * is a Flow over the store's data, mapped to one key and given a default when that key is unset.
 * Each save function writes its key inside edit, which is an atomic read-modify-write, and the
 * flows then emit the new value.
 */
package com.dorronia.kords.settings

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** One DataStore per process, whatever the number of StorePreferences built over it. */
private val Context.dataStore by preferencesDataStore(name = "settings")

/**
 * These key names are what the DataStore file stores, so renaming one loses the value already
 * saved under it.
 */
private val USE_SYSTEM_THEME = booleanPreferencesKey("use_system_theme")
private val USE_DARK_THEME = booleanPreferencesKey("use_dark_theme")
private val AUTO_DOWNLOAD = booleanPreferencesKey("auto_download")

/** The app's settings, kept in a preferences DataStore. */
class StorePreferences(private val context: Context) {
    // Unset keys fall back to these defaults: system theme on, dark theme off, auto download on.
    val getUseSystemTheme: Flow<Boolean> = context.dataStore.data.map { it[USE_SYSTEM_THEME] ?: true }
    val getUseDarkTheme: Flow<Boolean> = context.dataStore.data.map { it[USE_DARK_THEME] ?: false }
    val getAutoDownload: Flow<Boolean> = context.dataStore.data.map { it[AUTO_DOWNLOAD] ?: true }

    suspend fun saveUseSystemTheme(value: Boolean) {
        context.dataStore.edit { it[USE_SYSTEM_THEME] = value }
    }

    suspend fun saveUseDarkTheme(value: Boolean) {
        context.dataStore.edit { it[USE_DARK_THEME] = value }
    }

    suspend fun saveAutoDownload(value: Boolean) {
        context.dataStore.edit { it[AUTO_DOWNLOAD] = value }
    }
}
