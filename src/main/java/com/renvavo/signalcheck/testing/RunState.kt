package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.Recommendation
import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.SignalSummary
import com.renvavo.signalcheck.data.model.SpeedResult
import com.renvavo.signalcheck.data.model.StabilityResult

/**
 * Snapshot of a running (or finished) measurement, holding both live readings and the results
 * of completed phases.
 */
data class RunState(
    // ── Progress ──
    val running: Boolean = false,
    val kind: RunKind? = null,
    val phase: RunPhase = RunPhase.IDLE,
    val progress: Float = 0f,
    val phaseLabel: String = "",
    val transportVerified: Boolean? = null,
    val wifiWasActive: Boolean = false,
    // ── Live readings ──
    val liveMbps: Double? = null,
    val liveLatencyMs: Double? = null,
    val downloadSeries: List<Double> = emptyList(),
    val uploadSeries: List<Double> = emptyList(),
    val pingSeries: List<Double?> = emptyList(),
    val stabilityElapsedSec: Int = 0,
    val stabilityTotalSec: Int = 0,
    val latencySeries: List<Double?> = emptyList(),
    val signalSeries: List<Int?> = emptyList(),
    val liveUptimePct: Double? = null,
    val liveDrops: Int = 0,
    val liveFailedProbes: Int = 0,
    val liveApiRequests: Int = 0,
    val liveApiFailures: Int = 0,
    val serverMessage: String = "",
    // ── Video ──
    val videoBytes: Long = 0L,
    val videoTotal: Long? = null,
    val videoMbps: Double? = null,
    // ── Completed results ──
    val speed: SpeedResult? = null,
    val stability: StabilityResult? = null,
    val server: ServerTestResult? = null,
    val signalSummary: SignalSummary? = null,
    val recommendation: Recommendation? = null,
    val savedReportId: Long? = null,
    val error: String? = null,
)
