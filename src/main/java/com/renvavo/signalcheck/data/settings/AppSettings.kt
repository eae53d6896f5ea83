/*
 * Holds every user-configurable setting in one immutable data class, with defaults for any field
 * not passed, so a change is made by building a copy.
 */
package com.renvavo.signalcheck.data.settings

/**
 * All user-configurable settings.
 */
data class AppSettings(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val siteName: String = "",
    val technicianName: String = "",

    // --- API / endpoints ---
    val signageBaseUrl: String = "https://signage.example",
    val healthPath: String = "/api/health",
    val videoUrl: String = "https://signage.example/test-media/sample-15mb.mp4",
    val videoSha256: String = "",
    val speedDownloadUrl: String = "https://speed.cloudflare.com/__down?bytes={bytes}",
    val speedUploadUrl: String = "https://speed.cloudflare.com/__up",
    val latencyProbeUrl: String = "https://connectivitycheck.gstatic.com/generate_204",

    // --- Test parameters ---
    val speedPhaseSec: Int = 10,
    val parallelStreams: Int = 4,
    val defaultStabilitySec: Int = 60,
    val apiProbeIntervalSec: Int = 10,
    val apiReachabilityRequests: Int = 10,

    // --- Pass/fail policy ---
    val requireAirtel: Boolean = true,
    val requireHealthApi: Boolean = true,
    val thresholds: Thresholds = Thresholds(),
) {
    val healthUrl: String
        get() = signageBaseUrl.trim().trimEnd('/') + "/" + healthPath.trim().trimStart('/')
}
