/*
 * Connects the test screens to the app container. It exposes the test runner's state, the latest
 * signal snapshot and the settings as StateFlows, and passes start, cancel and clear commands
 * straight to the test runner. startComplete also saves a new technician name before it starts the
 * run. captureGps gets one location fix and reports it through the caller's callbacks.
 */
package com.renvavo.signalcheck.ui.viewmodel

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.renvavo.signalcheck.data.model.LocationInfo
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.di.AppContainer
import com.renvavo.signalcheck.location.LocationHelper
import com.renvavo.signalcheck.testing.RunState

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TestViewModel(private val c: AppContainer) : ViewModel() {

    val run: StateFlow<RunState> = c.testRunner.state
    val signal: StateFlow<SignalSnapshot?> = c.signalRepository.latest
    /**
     * Stays null until the settings flow first emits, so a null value means the settings are not
     * loaded yet.
     */
    val settings: StateFlow<AppSettings?> =
        c.settingsRepository.settings.stateIn(viewModelScope, WhileUi, null)

    fun startComplete(location: LocationInfo, stabilitySec: Int) {
        // On the app's scope: the form that calls this is popped at once, cancelling its own scope.
        c.appScope.launch {
            val s = c.settingsRepository.current()
            // Remember the technician name for next time.
            if (location.technicianName.isNotBlank() && location.technicianName != s.technicianName) {
                c.settingsRepository.save(s.copy(technicianName = location.technicianName))
            }
        }
        // The launch above does not block, so the run starts before the settings save finishes.
        c.testRunner.startComplete(location, stabilitySec)
    }

    fun startSpeed() = c.testRunner.startSpeed()
    fun startStability(sec: Int) = c.testRunner.startStability(sec)
    fun startServer() = c.testRunner.startServer()
    fun cancel() = c.testRunner.cancel()
    fun clear() = c.testRunner.clear()

    /** Capture a one-shot GPS fix for the Location fields. */
    fun captureGps(context: Context, onResult: (lat: Double, lon: Double, acc: Float) -> Unit, onError: (String) -> Unit) {
        // The callbacks run on viewModelScope, so they never fire once this ViewModel is cleared.
        viewModelScope.launch {
            val fix = LocationHelper.current(context)
            if (fix == null) onError("Could not get a GPS fix. Enter the location manually.")
            else onResult(fix.latitude, fix.longitude, fix.accuracy)
        }
    }
}
