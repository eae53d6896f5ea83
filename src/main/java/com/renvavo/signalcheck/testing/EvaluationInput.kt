/*
 * Bundles cellular acquisition state and error, Wi-Fi state, a signal summary and optional speed,
 * stability and server results into one value with read-only properties.
 */
package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.SignalSummary
import com.renvavo.signalcheck.data.model.SpeedResult
import com.renvavo.signalcheck.data.model.StabilityResult

/**
 * As a data class it has value equality and copy(); the nullable types, including
 * transportVerified's Boolean?, let a field hold no value at all.
 */
data class EvaluationInput(
    val cellularAcquired: Boolean,
    val cellularError: String?,
    val transportVerified: Boolean?,
    val wifiWasActive: Boolean,
    val signal: SignalSummary,
    val speed: SpeedResult?,
    val stability: StabilityResult?,
    val server: ServerTestResult?,
)
