/*
 * Gathers the figures from one timed stability run: probe counts, uptime, outages, latency and
 * signal series, and API request statistics.
 */
package com.renvavo.signalcheck.data.model

/**
 * Planned and actual durations are separate fields, both in whole seconds.
 */
data class StabilityResult(
    val plannedDurationSec: Int,
    val actualDurationSec: Int,
    val probes: Int,
    val failedProbes: Int,
    val uptimePct: Double,
    val drops: Int,
    val longestOutageSec: Int,
    val avgLatencyMs: Double?,
    val maxLatencyMs: Double?,
    val jitterMs: Double?,
    val latencySeries: List<Double?>,
    val signalSeries: List<Int?>,
    val apiRequests: Int,
    val apiFailures: Int,
    val apiTimeouts: Int,
    val apiAvgMs: Double?,
    val apiMaxMs: Double?,
    val networkLostEvents: Int,
)
