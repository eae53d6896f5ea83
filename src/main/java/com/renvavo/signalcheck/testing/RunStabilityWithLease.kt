package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.network.CellularLease

/**
 * durationSec is passed through unchecked, with the same 0.05f and 1f as the other wrappers.
 */
suspend fun TestRunner.runStabilityWithLease(
    lease: CellularLease,
    settings: AppSettings,
    durationSec: Int,
): StabilityResult = runStability(lease, settings, durationSec, 0.05f, 1f)
