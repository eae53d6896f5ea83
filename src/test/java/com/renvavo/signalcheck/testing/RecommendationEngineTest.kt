/*
 * Feeds RecommendationEngine.evaluate an EvaluationInput built from a fully passing baseline,
 * changing one field at a time. Each case checks the verdict, the notes or the status of one named
 * check. The helpers look up a check by its exact name and fail if it is missing or repeated, so
 * renaming a check breaks these tests. The cases cover the cellular connection, operator and
 * technology, signal, speed bounds, stability, and the server checks with the health API policy.
 */
package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.CheckStatus
import com.renvavo.signalcheck.data.model.CheckStatus.FAIL
import com.renvavo.signalcheck.data.model.CheckStatus.INFO
import com.renvavo.signalcheck.data.model.CheckStatus.PASS
import com.renvavo.signalcheck.data.model.CheckStatus.WARNING
import com.renvavo.signalcheck.data.model.IntegrityStatus
import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.data.model.SignalSummary
import com.renvavo.signalcheck.data.model.SpeedResult
import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.data.model.Verdict
import com.renvavo.signalcheck.data.model.VideoDownloadResult
import com.renvavo.signalcheck.data.settings.AppSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RecommendationEngineTest {
    private val settings = AppSettings() // pass/fail: download 5/2, upload 1/0.5, ping 100/250, loss 1/5, uptime 99/95
    private val signal = SignalSummary("Airtel", 1, "4G LTE", -85.0, -90, -80, "RSRP", -10.0, 12.0, SignalQuality.GOOD, 60)
    private val speed = SpeedResult(20.0, 5.0, 40.0, 3.0, 0.0, 50_000_000, 10_000_000, listOf(40.0, null), emptyList())
    /**
     * A 300-second run with no failed probes, no drops, and 30 API requests that all succeed. At
     * 300 seconds there is no short-test note, while 299 below adds one.
     */
    private val stability = StabilityResult(300, 300, 300, 0, 100.0, 0, 0, 40.0, 80.0, 3.0, emptyList(), emptyList(), 30, 0, 0, 200.0, 400.0, 0)
    private val video = VideoDownloadResult("v", true, 4_000_000, 4_000_000, 2_000, 16.0, 0, IntegrityStatus.SIZE_MATCH, "ab", null)
    /**
     * Every server stage succeeds. DNS resolves, HTTPS has 3 attempts and no failures, and the
     * health API runs 10 requests at 100% with a 120 ms average.
     */
    private val server = ServerTestResult(
        "h", true, 20, listOf("127.0.0.1"), null, true, 30, 40, 50, 200, 3, 0, 0, null,
        "h/api/health", true, 200, 120.0, 100.0, 10, 0, null, video,
    )
    /**
     * Cellular is acquired with no error, the transport is verified, and Wi-Fi is off.
     */
    private val good = EvaluationInput(true, null, true, false, signal, speed, stability, server)

    private fun eval(input: EvaluationInput = good, s: AppSettings = settings) = RecommendationEngine.evaluate(input, s)
    /**
     * single() throws unless exactly one check carries this name.
     */
    private fun status(name: String, input: EvaluationInput = good, s: AppSettings = settings): CheckStatus =
        eval(input, s).checks.single { it.name == name }.status

    @Test
    fun allTargetsMetPasses() {
        val r = eval()
        assertEquals(Verdict.PASS, r.verdict)
        assertTrue(r.checks.all { it.status == PASS || it.status == INFO })
        assertFalse(r.notes.any { it.startsWith("This was a short test") })
    }

    @Test
    fun withoutCellularOnlyTheConnectionCheckDecides() {
        // Without cellular, the connection check fails with the error as its value. The speed and
        // server checks are left out rather than failed.
        val r = eval(good.copy(cellularAcquired = false, cellularError = "No data", speed = null, stability = null, server = null))
        assertEquals(Verdict.FAIL, r.verdict)
        assertEquals("No data", r.checks.first().value)
        assertFalse(r.checks.any { it.name == "Download speed" || it.name == "Signage server" })
        // An unverified transport only warns, while a null transportVerified passes.
        assertEquals(WARNING, status("Mobile data connection", good.copy(transportVerified = false)))
        assertEquals(PASS, status("Mobile data connection", good.copy(transportVerified = null)))
        assertTrue(eval(good.copy(wifiWasActive = true)).notes.first().startsWith("Wi-Fi was connected"))
    }

    @Test
    fun operatorTechnologyAndSignal() {
        val jio = good.copy(signal = signal.copy(operatorName = "Jio"))
        assertEquals(WARNING, status("Network operator", jio))
        // With requireAirtel on, another operator warns, and that one warning makes the whole
        // verdict WARNING. With the setting off, it passes.
        assertEquals(Verdict.WARNING, eval(jio).verdict)
        assertEquals(PASS, status("Network operator", jio, settings.copy(requireAirtel = false)))
        // A missing operator, an unavailable technology and a missing reading each give INFO. The
        // baseline shows INFO does not lower a PASS verdict.
        assertEquals(INFO, status("Network operator", good.copy(signal = signal.copy(operatorName = null))))
        assertEquals(WARNING, status("Network technology", good.copy(signal = signal.copy(networkType = "3G"))))
        assertEquals(INFO, status("Network technology", good.copy(signal = signal.copy(networkType = "Not Available"))))
        assertEquals(WARNING, status("Signal strength", good.copy(signal = signal.copy(quality = SignalQuality.POOR))))
        assertEquals(INFO, status("Signal strength", good.copy(signal = signal.copy(avgDbm = null, quality = SignalQuality.UNKNOWN))))
    }

    @Test
    fun speedThresholdsAtTheirBounds() {
        fun dl(v: Double?) = status("Download speed", good.copy(speed = speed.copy(downloadMbps = v)))
        // Higher-is-better bounds are inclusive. 5.0 passes, 4.99 and 2.0 warn, 1.99 fails, and a
        // missing value fails.
        assertEquals(listOf(PASS, WARNING, WARNING, FAIL, FAIL), listOf(5.0, 4.99, 2.0, 1.99, null).map(::dl))
        fun ping(v: Double) = status("Average ping", good.copy(speed = speed.copy(pingMs = v)))
        // Lower-is-better bounds are strict: the pass value itself only warns.
        assertEquals(listOf(PASS, WARNING, WARNING, FAIL), listOf(99.9, 100.0, 249.9, 250.0).map(::ping))
        // Jitter stays informational, even at 500 ms.
        assertEquals(INFO, status("Jitter", good.copy(speed = speed.copy(jitterMs = 500.0))))
    }

    @Test
    fun stabilityChecks() {
        assertEquals(WARNING, status("Network drops", good.copy(stability = stability.copy(drops = 1))))
        // A missing stability result fails the drops check.
        assertEquals(FAIL, status("Network drops", good.copy(stability = null)))
        fun api(failed: Int) = status("API during stability test", good.copy(stability = stability.copy(apiRequests = 20, apiFailures = failed)))
        // Out of 20 requests, 0 failures pass, 2 warn and 3 fail.
        assertEquals(listOf(PASS, WARNING, FAIL), listOf(0, 2, 3).map(::api))
        val short = eval(good.copy(stability = stability.copy(actualDurationSec = 299)))
        assertTrue(short.notes.any { it.startsWith("This was a short test") })
    }

    @Test
    fun serverChecksAndHealthApiPolicy() {
        fun health(pct: Double, avg: Double = 100.0, s: AppSettings = settings) =
            status("Signage API health", good.copy(server = server.copy(apiSuccessRatePct = pct, apiAvgMs = avg)), s)
        // A 1500 ms average passes and 1500.1 warns. An 80% success rate warns, and 79.9% fails,
        // but it only warns when requireHealthApi is off.
        assertEquals(WARNING, health(100.0, avg = 1500.1))
        assertEquals(PASS, health(100.0, avg = 1500.0))
        assertEquals(WARNING, health(80.0))
        assertEquals(FAIL, health(79.9))
        assertEquals(WARNING, health(79.9, s = settings.copy(requireHealthApi = false)))
        // A 0% health rate with the policy on turns the whole verdict to FAIL.
        assertEquals(Verdict.FAIL, eval(good.copy(server = server.copy(apiSuccessRatePct = 0.0))).verdict)

        assertEquals(FAIL, status("DNS resolution", good.copy(server = server.copy(dnsOk = false))))
        assertEquals(WARNING, status("HTTPS connection", good.copy(server = server.copy(reachabilityFailures = 1))))
        assertEquals(FAIL, status("HTTPS connection", good.copy(server = server.copy(httpsOk = false))))
        fun videoStatus(v: VideoDownloadResult?) = status("Advertising video download", good.copy(server = server.copy(video = v)))
        // One interruption warns, while a failed download or no video result fails.
        assertEquals(listOf(WARNING, FAIL, FAIL), listOf(video.copy(interruptions = 1), video.copy(success = false), null).map(::videoStatus))
        // With no server result at all, the single Signage server check fails.
        assertEquals(FAIL, status("Signage server", good.copy(server = null)))
    }
}
