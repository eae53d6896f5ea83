/*
 * Shares the stored settings as a StateFlow that stays null until the repository first emits. Save
 * and reset run in viewModelScope and call the callback only after the repository call returns.
 */
package com.renvavo.signalcheck.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.di.AppContainer
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(private val c: AppContainer) : ViewModel() {

    val settings: StateFlow<AppSettings?> = c.settingsRepository.settings
        .stateIn(viewModelScope, WhileUi, null)

    fun save(s: AppSettings, onDone: () -> Unit) {
        viewModelScope.launch {
            c.settingsRepository.save(s)
            onDone()
        }
    }

    fun reset(onDone: (AppSettings) -> Unit) {
        viewModelScope.launch {
            c.settingsRepository.reset()
            // Passes a default-constructed AppSettings rather than re-reading the repository.
            onDone(AppSettings())
        }
    }
}
