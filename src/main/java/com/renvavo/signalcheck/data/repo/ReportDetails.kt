package com.renvavo.signalcheck.data.repo

import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.data.model.Check

/**
 * A stored report with its checks, notes, technical details (label to value, in the order saved)
 * and the stability test's latency and signal series, whose nulls are failed probes.
 */
data class ReportDetails(
    val report: TestReportEntity,
    val checks: List<Check>,
    val notes: List<String>,
    val extras: Map<String, String>,
    val latencySeries: List<Double?>,
    val signalSeries: List<Int?>,
)
