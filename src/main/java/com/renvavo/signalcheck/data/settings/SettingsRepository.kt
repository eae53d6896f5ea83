/*
 * Stores the whole AppSettings as a single JSON string under one DataStore preferences key, using
 * SettingsCodec to convert it. Readers observe it through a Flow, and writers replace the entire
 * value at once.
 */
package com.renvavo.signalcheck.data.settings

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Persists [AppSettings] as a JSON blob in DataStore Preferences.
 */
class SettingsRepository(private val context: Context) {

    /**
     * Every field lives under this single key, so there are no per-setting keys to migrate.
     */
    private val key: Preferences.Key<String> = stringPreferencesKey("settings_json")

    /**
     * When nothing has been saved yet, this emits defaults rather than null.
     */
    val settings: Flow<AppSettings> = context.settingsStore.data.map { prefs ->
        prefs[key]?.let { SettingsCodec.decode(it) } ?: AppSettings()
    }

    /** Returns the current settings once. */
    suspend fun current(): AppSettings = settings.first()

    /**
     * Overwrites the whole stored value; there is no per-field merge.
     */
    suspend fun save(settings: AppSettings) {
        context.settingsStore.edit { it[key] = SettingsCodec.encode(settings) }
    }

    /**
     * Resetting writes defaults explicitly instead of removing the key.
     */
    suspend fun reset() = save(AppSettings())
}
