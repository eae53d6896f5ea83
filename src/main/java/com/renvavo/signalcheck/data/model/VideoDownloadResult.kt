/*
 * Records one video download's result: its size, timing, integrity status, hash and any error.
 */
package com.renvavo.signalcheck.data.model

/**
 * expectedBytes, avgMbps, sha256 and error are nullable; the other fields are always set.
 */
data class VideoDownloadResult(
    val url: String,
    val success: Boolean,
    val sizeBytes: Long,
    val expectedBytes: Long?,
    val durationMs: Long,
    val avgMbps: Double?,
    val interruptions: Int,
    val integrity: IntegrityStatus,
    val sha256: String?,
    val error: String?,
)
