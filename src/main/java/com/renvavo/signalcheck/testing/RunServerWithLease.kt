package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.network.CellularLease

/**
 * Uses the same fixed 0.05f and 1f as the speed and stability wrappers.
 */
suspend fun TestRunner.runServerWithLease(lease: CellularLease, settings: AppSettings): ServerTestResult =
    runServer(lease, settings, 0.05f, 1f)
