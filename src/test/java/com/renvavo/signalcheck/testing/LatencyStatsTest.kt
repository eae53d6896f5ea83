/*
 * Checks LatencyStats.from on latency samples, where null marks a failed ping. Successes give the
 * average, min, max and jitter, and failures count as loss.
 */
package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.LatencyStats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LatencyStatsTest {
    @Test
    fun aggregatesSuccessesAndCountsFailuresAsLoss() {
        val s = LatencyStats.from(listOf(10.0, null, 14.0, 12.0))
        assertEquals(12.0, s.avgMs!!, 1e-9)
        assertEquals(10.0, s.minMs)
        assertEquals(14.0, s.maxMs)
        // Only the 14 -> 12 pair has both pings.
        assertEquals(2.0, s.jitterMs!!, 1e-9)
        // One null in four samples is 25% loss, and the average is (10 + 14 + 12) / 3 = 12.
        assertEquals(25.0, s.packetLossPct, 1e-9)
    }

    @Test
    fun emptyOrAllFailedGivesNoFiguresAndFullLoss() {
        // Empty input is treated like all pings failing: 100% loss and no figures.
        for (samples in listOf(emptyList(), listOf<Double?>(null, null))) {
            val s = LatencyStats.from(samples)
            assertNull(s.avgMs); assertNull(s.minMs); assertNull(s.jitterMs)
            assertEquals(100.0, s.packetLossPct, 1e-9)
        }
    }
}
