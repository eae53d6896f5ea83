/*
 * Turns the signal monitor's snapshot stream into a capped rolling history and a latest-value
 * state, both shared in the given scope. Thresholds follow the settings in the background, and
 * refreshPermissions restarts the monitor stream without clearing history.
 */
package com.renvavo.signalcheck.telephony

import android.content.Context
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.data.settings.SettingsRepository
import com.renvavo.signalcheck.data.settings.Thresholds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.runningFold
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SignalRepository(
    context: Context,
    settingsRepository: SettingsRepository,
    scope: CoroutineScope,
) {
    private val monitor = SignalMonitor(context)
    /**
     * Each increment cancels the running snapshot flow and starts a fresh one through
     * flatMapLatest.
     */
    private val permissionVersion = MutableStateFlow(0)

    /**
     * Written by the settings collector coroutine and read through the lambda passed to the
     * monitor, possibly on another thread.
     */
    @Volatile
    private var thresholds: Thresholds = Thresholds()

    init {
        scope.launch {
            settingsRepository.settings.collect { thresholds = it.thresholds }
        }
    }

    /**
     * The fold sits after flatMapLatest, so restarts keep the accumulated list; takeLast caps it,
     * so the 181st snapshot drops the oldest.
     */
    val history: StateFlow<List<SignalSnapshot>> =
        permissionVersion
            .flatMapLatest { monitor.snapshots({ thresholds }) }
            .runningFold(emptyList<SignalSnapshot>()) { acc, snapshot ->
                (acc + snapshot).takeLast(HISTORY_SIZE)
            }
            .stateIn(scope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /**
     * Null while history is empty.
     */
    val latest: StateFlow<SignalSnapshot?> =
        history.map { it.lastOrNull() }.stateIn(scope, SharingStarted.WhileSubscribed(5_000), null)

    fun hasPhonePermission(): Boolean = monitor.hasPhonePermission()

    fun refreshPermissions() {
        permissionVersion.value += 1
    }

    companion object {
        const val HISTORY_SIZE = 180
    }
}
