/*
 * Carries one speed test's outcome as immutable values.
 */
package com.renvavo.signalcheck.data.model

/**
 * Rate and latency figures are nullable, but the byte totals are not.
 */
data class SpeedResult(
    val downloadMbps: Double?,
    val uploadMbps: Double?,
    val pingMs: Double?,
    val jitterMs: Double?,
    val packetLossPct: Double?,
    val downloadBytes: Long,
    val uploadBytes: Long,
    val latencySamples: List<Double?>,
    val errors: List<String>,
)
