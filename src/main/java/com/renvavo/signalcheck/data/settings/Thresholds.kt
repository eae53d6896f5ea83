package com.renvavo.signalcheck.data.settings

/**
 * Thresholds for classifying test results and bucketing signal quality.
 */
data class Thresholds(
    /** Download speed (Mbps). */
    val passDownloadMbps: Double = 5.0,
    val failDownloadMbps: Double = 2.0,
    /** Upload speed (Mbps). */
    val passUploadMbps: Double = 1.0,
    val failUploadMbps: Double = 0.5,
    /** Ping (ms). */
    val passPingMs: Double = 100.0,
    val failPingMs: Double = 250.0,
    /** Packet loss (%). */
    val passPacketLossPct: Double = 1.0,
    val failPacketLossPct: Double = 5.0,
    /** Connection uptime (%). */
    val passUptimePct: Double = 99.0,
    val failUptimePct: Double = 95.0,
    /** API response time (ms). */
    val maxApiResponseMs: Double = 1500.0,
    /** Signal strength (dBm) bucket boundaries for LTE. */
    val lteExcellent: Int = -80,
    val lteGood: Int = -90,
    val lteFair: Int = -100,
    /** Signal strength (dBm) bucket boundaries for 5G NR. */
    val nrExcellent: Int = -80,
    val nrGood: Int = -90,
    val nrFair: Int = -105
)
