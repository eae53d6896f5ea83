/*
 * Gathers the dashboard's state into StateFlows. Signal snapshot, history and run state come
 * straight from the container. The newest report and a Wi-Fi flag are derived flows, shared
 * through stateIn with WhileUi. The two actions forward to the signal repository and the test
 * runner.
 */
package com.renvavo.signalcheck.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.di.AppContainer
import com.renvavo.signalcheck.testing.RunState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class DashboardViewModel(private val c: AppContainer) : ViewModel() {

    val signal: StateFlow<SignalSnapshot?> = c.signalRepository.latest
    val history: StateFlow<List<SignalSnapshot>> = c.signalRepository.history
    val run: StateFlow<RunState> = c.testRunner.state

    /** Latest saved test report, shown on the dashboard. null = none yet. */
    val lastReport: StateFlow<TestReportEntity?> =
        c.reportRepository.observeAll()
            .map { it.firstOrNull() }
            .stateIn(viewModelScope, WhileUi, null)

    /** Polls every three seconds whether Wi-Fi is active. */
    val wifiActive: StateFlow<Boolean> = flow {
        // The loop never ends by itself; it stops only when the collecting coroutine is cancelled,
        // which delay checks for.
        while (true) {
            emit(c.cellularNetworkProvider.isWifiActive())
            delay(3000)
        }
    }.stateIn(viewModelScope, WhileUi, false)

    fun onPermissionsChanged() = c.signalRepository.refreshPermissions()

    /** Cancels the current test run. */
    fun cancel() = c.testRunner.cancel()
}
