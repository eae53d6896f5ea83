/*
 * Declares one process-wide DataStore that backs the stored settings.
 */
package com.renvavo.signalcheck.data.settings

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.settingsStore by preferencesDataStore(name = "signalcheck_settings")
