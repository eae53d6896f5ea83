package com.renvavo.signalcheck.data.model

import kotlin.math.abs

/**
 * Aggregates per-ping results into the numbers that appear in the report.
 * Average, minimum and maximum are taken only over pings that succeeded.
 *
 * The raw samples are kept, with failures stored as null.
 */
data class LatencyStats(
    val samples: List<Double?>,
    val avgMs: Double?,
    val minMs: Double?,
    val maxMs: Double?,
    val jitterMs: Double?,
    val packetLossPct: Double,
) {
    companion object {
        /**
         * Example: [10, null, 14, 12] gives avg 12, min 10, max 14, jitter 2 (only the 14→12 pair
         * counts), loss 25%. An empty list gives null figures and 100% loss, not a division by
         * zero.
         */
        fun from(samples: List<Double?>): LatencyStats {
            val ok = samples.filterNotNull()
            // Jitter is the mean absolute difference between consecutive
            // samples where both pings succeeded.
            val gaps = samples.zipWithNext()
                .mapNotNull { (a, b) -> if (a != null && b != null) abs(b - a) else null }
            return LatencyStats(
                samples = samples,
                avgMs = ok.takeIf { it.isNotEmpty() }?.average(),
                minMs = ok.minOrNull(),
                maxMs = ok.maxOrNull(),
                jitterMs = gaps.takeIf { it.isNotEmpty() }?.average(),
                packetLossPct = if (samples.isEmpty()) 100.0
                                else samples.count { it == null }.toDouble() * 100.0 / samples.size,
            )
        }
    }
}
