package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.SpeedResult
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.network.CellularLease

/**
 * Same fixed 0.05f and 1f as the server and stability wrappers.
 */
suspend fun TestRunner.runSpeedWithLease(lease: CellularLease, settings: AppSettings): SpeedResult =
    runSpeed(lease, settings, 0.05f, 1f)
