/*
 * Collects one host's test outcome in three groups: a DNS lookup, HTTPS reachability with timings
 * and attempt counts, and API request statistics. It also carries an optional video download
 * result.
 */
package com.renvavo.signalcheck.data.model

/**
 * Each group pairs a success flag with a nullable error string: dnsOk with dnsError, httpsOk with
 * httpsError, and apiReachable with apiError.
 */
data class ServerTestResult(
    val host: String,
    val dnsOk: Boolean,
    val dnsMs: Long?,
    val resolvedAddresses: List<String>,
    val dnsError: String?,
    val httpsOk: Boolean,
    val connectMs: Long?,
    val tlsMs: Long?,
    val serverResponseMs: Long?,
    val serverHttpStatus: Int?,
    val reachabilityAttempts: Int,
    val reachabilityFailures: Int,
    val reachabilityTimeouts: Int,
    val httpsError: String?,

    val apiUrl: String,
    val apiReachable: Boolean,
    val apiLastStatus: Int?,
    val apiAvgMs: Double?,
    val apiSuccessRatePct: Double,
    val apiRequests: Int,
    val apiTimeouts: Int,
    val apiError: String?,

    val video: VideoDownloadResult?
)
