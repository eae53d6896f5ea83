/*
 * Ranks signal quality in five levels, each with a display label.
 */
package com.renvavo.signalcheck.data.model

enum class SignalQuality(val label: String) {
    EXCELLENT("Excellent"),
    GOOD("Good"),
    FAIR("Fair"),
    POOR("Poor"),
    UNKNOWN("Not Available")
}
