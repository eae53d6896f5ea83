/*
 * Runs ReportRepository against a real AppDatabase under Robolectric. The first test saves a full
 * report and follows it through the list flow, the single-report flow and getMany. It then decodes
 * the stored details with ReportCodec and deletes the report. The second test saves a report
 * without stability or server results and checks that their columns stay null. Flows are turned
 * into channels so that each emission can be awaited in order.
 */
package com.renvavo.signalcheck.data.repo

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.renvavo.signalcheck.data.db.AppDatabase
import com.renvavo.signalcheck.data.model.Check
import com.renvavo.signalcheck.data.model.CheckStatus
import com.renvavo.signalcheck.data.model.IntegrityStatus
import com.renvavo.signalcheck.data.model.LocationInfo
import com.renvavo.signalcheck.data.model.Recommendation
import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.data.model.SignalSummary
import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.data.model.Verdict
import com.renvavo.signalcheck.data.model.VideoDownloadResult
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReportRepositoryTest {
    /**
     * Each test instance builds its own database and closes it in close(). The first test expects
     * the list flow's first emission to be empty.
     */
    private val db = AppDatabase.build(ApplicationProvider.getApplicationContext())
    private val repo = ReportRepository(db.reportDao())

    @After fun close() = db.close()

    private val location = LocationInfo(
        locationName = "North Mall", venueName = "Atrium", floor = "2", standeeId = "ST-7",
        installationPoint = "Gate B", networkOperator = "Airtel", technicianName = "Ravi",
        latitude = 12.97, longitude = 77.59, gpsAccuracyM = 4.5f,
    )
    private val signal = SignalSummary(
        operatorName = "Airtel", simSlot = 1, networkType = "LTE", avgDbm = -87.5, minDbm = -95,
        maxDbm = -80, dbmMetric = "RSRP", avgRsrq = -9.0, avgSinr = null,
        quality = SignalQuality.GOOD, samples = 30,
    )
    /**
     * Both series contain nulls, and the decoded details must return them at the same positions.
     */
    private val stability = StabilityResult(
        plannedDurationSec = 60, actualDurationSec = 58, probes = 4, failedProbes = 1,
        uptimePct = 75.0, drops = 1, longestOutageSec = 5, avgLatencyMs = 40.0, maxLatencyMs = 55.0,
        jitterMs = 7.5, latencySeries = listOf(30.5, null, 55.0, 34.0),
        signalSeries = listOf(-85, -90, null, -88), apiRequests = 6, apiFailures = 1,
        apiTimeouts = 0, apiAvgMs = 120.0, apiMaxMs = 300.0, networkLostEvents = 1,
    )
    /**
     * The video's SIZE_MATCH integrity is what later reads back as a readable label.
     */
    private val server = ServerTestResult(
        host = "signage.test", dnsOk = true, dnsMs = 21, resolvedAddresses = listOf("127.0.0.1"),
        dnsError = null, httpsOk = true, connectMs = 30, tlsMs = 45, serverResponseMs = 88,
        serverHttpStatus = 200, reachabilityAttempts = 3, reachabilityFailures = 0,
        reachabilityTimeouts = 0, httpsError = null, apiUrl = "https://signage.test/api/health",
        apiReachable = true, apiLastStatus = 204, apiAvgMs = 95.0, apiSuccessRatePct = 90.0,
        apiRequests = 10, apiTimeouts = 1, apiError = null,
        video = VideoDownloadResult(
            url = "https://signage.test/v.mp4", success = true, sizeBytes = 1_500_000,
            expectedBytes = 1_500_000, durationMs = 2_000, avgMbps = 6.0, interruptions = 1,
            integrity = IntegrityStatus.SIZE_MATCH, sha256 = "ab12", error = null,
        ),
    )
    /**
     * The verdict reads back as the text "WARNING", and the two checks and two notes must survive
     * the round trip intact.
     */
    private val rec = Recommendation(
        verdict = Verdict.WARNING,
        summary = "Usable with care",
        checks = listOf(
            Check("Signal", "-88 dBm", "≥ -90 dBm", CheckStatus.PASS),
            Check("Uptime", "75.0%", "≥ 99%", CheckStatus.FAIL, note = "1 drop"),
        ),
        notes = listOf("Stand near the window", "Retest at noon"),
    )

    /**
     * Waits for the next emission, but fails after 5 seconds instead of hanging when the flow
     * never emits again.
     */
    private suspend fun <T> ReceiveChannel<T>.next(): T = withTimeout(5_000) { receive() }

    @Test
    fun savedReportComesBackEverywhereAndDeleteRemovesIt() = runBlocking<Unit> {
        // produceIn collects inside the runBlocking scope, and runBlocking waits for its children.
        // Both channels are therefore cancelled at the end, or the test would never return.
        val all = repo.observeAll().produceIn(this)
        assertEquals(emptyList<Any>(), all.next())

        val id = repo.save(location, signal, null, stability, server, rec)
        // observeAll emits again after the insert.
        val saved = all.next().single()
        assertEquals(id, saved.id)
        assertEquals(location, saved.location)
        // The saved row flattens the inputs. It takes avgDbm -87.5 and minDbm -95 from the signal,
        // and actualDurationSec 58 rather than the planned 60 from stability. serverResponseMs 88
        // comes back as a Long.
        assertEquals(-87.5, saved.signalAvgDbm!!, 0.0)
        assertEquals(-95, saved.signalMinDbm)
        assertEquals(58, saved.stabilityDurationSec)
        assertEquals(1, saved.networkDrops)
        assertEquals(88L, saved.serverResponseMs)
        // apiHttpStatus takes the health API's last status, 204, not the server's HTTP status,
        // 200.
        assertEquals(204, saved.apiHttpStatus)
        assertEquals(90.0, saved.apiSuccessRatePct!!, 0.0)
        assertEquals(true, saved.videoSuccess)
        assertEquals(6.0, saved.videoMbps!!, 0.0)
        // The integrity enum is stored as display text, not as its constant name.
        assertEquals("Size matches server", saved.videoIntegrity)
        assertNull(saved.downloadMbps)
        assertEquals("WARNING", saved.verdict)
        // On a first save, the timestamp and updatedAt are equal.
        assertEquals(saved.timestamp, saved.updatedAt)
        assertTrue(saved.uuid.isNotBlank())

        val one = repo.observe(id).produceIn(this)
        assertEquals(saved, one.next())
        // An id with no row is skipped, so asking for id and id + 100 returns only the saved
        // report.
        assertEquals(listOf(saved), repo.getMany(listOf(id, id + 100)))

        // toDetails decodes the checks, notes and both series back to the values given to save.
        // Other fields appear as display strings in extras: samples 30 becomes "30" and avgRsrq
        // -9.0 becomes "-9.0 dB".
        val d = ReportCodec.toDetails(saved)
        assertEquals(rec.checks, d.checks)
        assertEquals(rec.notes, d.notes)
        assertEquals(stability.latencySeries, d.latencySeries)
        assertEquals(stability.signalSeries, d.signalSeries)
        assertEquals("signage.test", d.extras["Server host"])
        assertEquals("30", d.extras["Signal samples"])
        assertEquals("-9.0 dB", d.extras["RSRQ (avg)"])
        // avgSinr was null, so there is no SINR entry at all rather than an empty one.
        assertTrue("SINR (avg)" !in d.extras)

        repo.delete(id)
        // After the delete, the single-report flow emits null and the list flow emits an empty
        // list.
        assertNull(one.next())
        assertEquals(emptyList<Any>(), all.next())
        assertEquals(emptyList<Any>(), repo.getAll())
        all.cancel()
        one.cancel()
    }

    @Test
    fun reportWithoutStabilityOrServerHasNoSeriesAndKeepsNulls() = runBlocking<Unit> {
        // Null coordinates, no stability, no server and an empty notes list exercise each nullable
        // path.
        val id = repo.save(location.copy(latitude = null, longitude = null, gpsAccuracyM = null),
            signal, null, null, null, rec.copy(notes = emptyList()))
        // first() is enough here because only the current row is needed.
        val saved = repo.observe(id).first()!!
        assertNull(saved.location.latitude)
        assertNull(saved.stabilityDurationSec)
        assertNull(saved.dnsOk)
        assertNull(saved.videoIntegrity)
        val d = ReportCodec.toDetails(saved)
        assertTrue(d.latencySeries.isEmpty() && d.signalSeries.isEmpty() && d.notes.isEmpty())
        // With no server and no SINR, extras hold exactly these two keys, and their order is part
        // of what is checked.
        assertEquals(listOf("Signal samples", "RSRQ (avg)"), d.extras.keys.toList())
    }
}
