package com.renvavo.signalcheck.testing

/** Progress phases of a test run, each with a display label. */
enum class RunPhase(val label: String) {
    /**
     * Each label is user-facing text. Changing one alters the display only, not the constant name.
     */
    IDLE("Ready"),
    ACQUIRING("Connecting to mobile data"),
    LATENCY("Measuring ping & jitter"),
    DOWNLOAD("Download speed"),
    UPLOAD("Upload speed"),
    DNS("Signage DNS resolution"),
    HTTPS("Signage HTTPS connection"),
    API("Signage API health"),
    VIDEO("Advertising video download"),
    STABILITY("Network stability"),
    ANALYZING("Analyzing results"),
    DONE("Completed"),
    FAILED("Failed"),
    CANCELLED("Cancelled");
}
