/*
 * Runs the three measurement engines end to end against a local StubServer, over a CellularLease
 * acquired from CellularNetworkProvider. RealClock moves Robolectric's clock in real time, so
 * timed phases actually elapse. The speed test checks bytes moved and rates. The server test
 * checks DNS, HTTPS, the health API and a video download, including its resume and integrity
 * outcomes. The stability test stops the server mid-run to check how failures, drops and uptime
 * are counted.
 */
package com.renvavo.signalcheck.testing

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.renvavo.signalcheck.data.model.IntegrityStatus
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.network.CellularLease
import com.renvavo.signalcheck.network.CellularNetworkProvider
import com.renvavo.signalcheck.stubs.StubServer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnginesTest {
    /**
     * Declared as a rule, so its ticker starts before each test and is joined after it.
     */
    @get:Rule val clock = RealClock()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val server = StubServer.start(0)
    /**
     * The lease is acquired in a blocking call once per test instance, and tearDown closes it
     * before stopping the server.
     */
    private val lease: CellularLease = runBlocking { CellularNetworkProvider(app).acquire() }
    private val settings = stubSettings(server)

    @After
    fun tearDown() {
        lease.close()
        server.stop()
    }

    @Test
    fun speedMeasuresTheBytesAndRateItMoved() {
        // The progress callback is empty because only the final result is checked.
        val r = runBlocking { SpeedTestEngine(lease, settings).run { } }
        assertEquals(emptyList<String>(), r.errors)
        // Twenty latency samples all answered, so packet loss is exactly 0.
        assertEquals(20, r.latencySamples.size)
        assertTrue(r.latencySamples.all { it != null })
        assertEquals(0.0, r.packetLossPct!!, 0.0)
        assertTrue(r.pingMs!! > 0)
        // The rate comes from a window of at least one second within the phase, so it lies between
        // the bits moved over the whole phase and the bits moved per second.
        for ((bytes, mbps) in listOf(r.downloadBytes to r.downloadMbps!!, r.uploadBytes to r.uploadMbps!!)) {
            assertTrue(bytes > 0 && mbps > 0)
            // With speedPhaseSec 5, moving 10,000,000 bytes is 80 Mb in total. The rate must then
            // lie between 80 / 5 / 4 = 4 and 80 Mbps.
            assertTrue(mbps <= bytes * 8 / 1e6 && mbps >= bytes * 8 / 1e6 / settings.speedPhaseSec / 4)
        }
    }

    /**
     * Every run here includes the video download and is given the app's cache directory.
     */
    private fun serverRun(s: AppSettings) = runBlocking { SignageServerTestEngine(lease, s, app.cacheDir).run(includeVideo = true) { } }

    @Test
    fun serverChecksDnsHttpsHealthAndResumesACutVideo() {
        // The ?cut=1 query leads to one interruption that the engine resumes from. The digest is
        // given in upper case, but integrity still verifies, so the comparison ignores case.
        val r = serverRun(settings.copy(videoUrl = server.videoUrl() + "?cut=1", videoSha256 = StubServer.videoSha256().uppercase()))
        assertTrue(r.dnsOk)
        assertTrue("127.0.0.1" in r.resolvedAddresses)
        assertTrue(r.httpsOk)
        assertEquals(200, r.serverHttpStatus)
        assertEquals(0, r.reachabilityFailures)
        assertTrue(r.apiReachable)
        assertEquals(100.0, r.apiSuccessRatePct, 0.0)
        // The request count follows apiReachabilityRequests, which is 3 in stubSettings.
        assertEquals(3, r.apiRequests)
        val v = r.video!!
        assertTrue(v.success)
        assertEquals(1, v.interruptions)
        // After the resume, the whole file arrives and matches the expected size.
        assertEquals(StubServer.videoSize(), v.sizeBytes)
        assertEquals(StubServer.videoSize(), v.expectedBytes)
        assertEquals(IntegrityStatus.VERIFIED_SHA256, v.integrity)
        assertEquals(StubServer.videoSha256(), v.sha256)
        assertNull(v.error)
    }

    @Test
    fun videoIntegrityBySizeOrMismatchAndMissingEndpoints() {
        // With stubSettings' digest left at its default, integrity is SIZE_MATCH rather than
        // VERIFIED_SHA256.
        assertEquals(IntegrityStatus.SIZE_MATCH, serverRun(settings).video!!.integrity)

        // A digest that differs from the served file's marks the download as failed, even though
        // its bytes arrived.
        val bad = serverRun(settings.copy(videoSha256 = "0".repeat(64))).video!!
        assertEquals(IntegrityStatus.MISMATCH, bad.integrity)
        assertFalse(bad.success)
        assertEquals("File integrity check failed", bad.error)

        // Both endpoints answer 404. The health check keeps that status and an error text. The
        // video fails before any interruption, with integrity NOT_CHECKED.
        val missing = serverRun(settings.copy(healthPath = "/nope", videoUrl = server.url("/missing.mp4")))
        assertFalse(missing.apiReachable)
        assertEquals(404, missing.apiLastStatus)
        assertTrue(missing.apiError!!.startsWith("HTTP 404 – health endpoint not found"))
        val v = missing.video!!
        assertFalse(v.success)
        assertEquals(0, v.interruptions)
        assertEquals(IntegrityStatus.NOT_CHECKED, v.integrity)
        assertTrue(v.error!!.startsWith("HTTP 404"))

        // A video URL that is no URL fails the download alone; the checks before it stand.
        val invalid = serverRun(settings.copy(videoUrl = "sample.mp4"))
        assertTrue(invalid.dnsOk && invalid.httpsOk && invalid.apiReachable)
        assertEquals("Invalid sample video URL in Settings", invalid.video!!.error)
    }

    @Test
    fun stabilityCountsFailuresDropsAndUptimeWhenTheServerStopsAnswering() {
        // A fixed snapshot of -90 dBm, so every point in signalSeries must be -90.
        val signal = MutableStateFlow<SignalSnapshot?>(SignalSnapshot(dbm = -90))
        val r = runBlocking {
            // The callback stops the server once three latency points exist. The first three
            // probes succeed and every later one fails.
            StabilityTestEngine(lease, settings, signal).run(durationSec = 6, includeApi = true) { p ->
                if (p.latencySeries.size == 3) server.setAnswering(false)
            }
        }
        // For example, if 7 probes run, 4 fail. That is one drop with a longest outage of 4 s, and
        // uptime is 100 × 3 / 7 ≈ 42.9%.
        assertTrue(r.probes >= 5 && r.failedProbes >= 2)
        assertEquals(listOf(false, false, false), r.latencySeries.take(3).map { it == null })
        assertTrue(r.latencySeries.drop(3).all { it == null })
        assertEquals(r.probes - 3, r.failedProbes)
        assertEquals(1, r.drops)
        // The outage length in seconds equals the number of failed probes, one probe per second.
        assertEquals(r.failedProbes, r.longestOutageSec)
        assertEquals(100.0 * 3 / r.probes, r.uptimePct, 1e-9)
        assertTrue(r.signalSeries.all { it == -90 })
        // The API probe at second 0 answered; the one at second 5, if it ran, did not.
        assertEquals(r.apiRequests - 1, r.apiFailures)
    }
}

/** Settings pointing every URL at the stand-in server, as a user would enter them. */
internal fun stubSettings(server: StubServer) = AppSettings(
    signageBaseUrl = server.baseUrl(),
    videoUrl = server.videoUrl(),
    speedDownloadUrl = server.downloadUrl(),
    speedUploadUrl = server.uploadUrl(),
    latencyProbeUrl = server.latencyProbeUrl(),
    speedPhaseSec = 5,
    parallelStreams = 1,
    apiProbeIntervalSec = 5,
    apiReachabilityRequests = 3,
)
