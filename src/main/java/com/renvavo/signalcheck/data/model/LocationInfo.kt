package com.renvavo.signalcheck.data.model

/**
 * What the technician entered about where they are standing. The GPS
 * fields are optional extras alongside the names.
 */
data class LocationInfo(
    val locationName: String = "",
    val venueName: String = "",
    val floor: String = "",
    val standeeId: String = "",
    val installationPoint: String = "",
    val networkOperator: String = "",
    val technicianName: String = "",
    val latitude: Double? = null,
    val longitude: Double? = null,
    val gpsAccuracyM: Float? = null,
) {
    /** The single line a table or list shows. */
    val displayName: String get() = listOf(locationName, venueName)
        .filter { it.isNotBlank() }
        .joinToString(" · ")
        .ifBlank { "Unnamed location" }
}
