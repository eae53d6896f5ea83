/*
 * Drives the app's test runner end to end under Robolectric against an in-process StubServer, and
 * each test gets its own server that tearDown stops. The runner is reached through the
 * application's container and configured by saving settings. It is then watched through its state
 * flow until a finished state appears. Finished complete runs are checked both on that state and
 * on the report read back by the id the state carries. The last test swaps in a connectivity
 * shadow that leaves the network request unanswered, so the run can be cancelled while it waits.
 */
package com.renvavo.signalcheck.testing

import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.renvavo.signalcheck.data.model.CheckStatus
import com.renvavo.signalcheck.data.model.LocationInfo
import com.renvavo.signalcheck.data.model.Verdict
import com.renvavo.signalcheck.SignalCheckApp
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.stubs.CellularStandIn
import com.renvavo.signalcheck.stubs.StubServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowConnectivityManager

@RunWith(RobolectricTestRunner::class)
class TestRunnerTest {
    @get:Rule val clock = RealClock()

    /**
     * Port 0 binds any free loopback port, and a new server starts for each test instance.
     */
    private val server = StubServer.start(0)
    private val app = ApplicationProvider.getApplicationContext<SignalCheckApp>()
    private val c = app.container

    @After
    fun tearDown() = server.stop()

    /** Starts a complete run at "Mall" with [settings] and returns its final state. */
    private suspend fun runToEnd(settings: AppSettings): RunState {
        c.settingsRepository.save(settings)
        c.testRunner.startComplete(LocationInfo(locationName = "Mall"), stabilitySec = 3)
        // The IDLE filter skips a not-running state from before the run has begun; a run that
        // never finishes fails the test by timeout after 90 s.
        return withTimeout(90_000) { c.testRunner.state.first { !it.running && it.phase != RunPhase.IDLE } }
    }

    /** A complete run on the stand-in server: its final state and the report it saved. */
    private fun completeRun() = runBlocking {
        val end = runToEnd(stubSettings(server))
        // Either !! fails the test if the run ended without a saved report id or the repository
        // holds nothing under that id.
        end to c.reportRepository.observe(end.savedReportId!!).first()!!
    }

    @Test
    fun completeRunEndsDoneWithASavedReport() {
        val (end, report) = completeRun()
        assertEquals(RunPhase.DONE, end.phase)
        assertEquals(1f, end.progress)
        assertEquals(true, end.transportVerified)
        assertNotNull(end.speed); assertNotNull(end.server); assertNotNull(end.stability)
        assertEquals("Mall", report.location.locationName)
        assertEquals(CellularStandIn.OPERATOR_NAME, report.operatorName)
        assertEquals(end.recommendation!!.verdict.name, report.verdict)
        assertEquals(true, report.videoSuccess)
    }

    @Test
    fun withoutCellularTheRunStillSavesAFailReport() {
        // The setter removes the cellular network and marks mobile data disconnected, so the run
        // has nothing to measure over, yet it must still reach DONE.
        CellularStandIn.cellularAvailable = false
        val (end, report) = completeRun()
        assertEquals(RunPhase.DONE, end.phase)
        assertNull(end.speed)
        val rec = end.recommendation!!
        assertEquals(Verdict.FAIL, rec.verdict)
        // single throws unless exactly one check has this name, so a missing or duplicated check
        // also fails.
        assertEquals(CheckStatus.FAIL, rec.checks.single { it.name == "Mobile data connection" }.status)
        assertEquals("FAIL", report.verdict)
    }

    @Test
    fun aCompleteRunThatFailsMidwayLetsTheNextRunStart() = runBlocking {
        // A base URL with no scheme or host must end the run FAILED rather than DONE.
        assertEquals(RunPhase.FAILED, runToEnd(stubSettings(server).copy(signageBaseUrl = "signage")).phase)
        // Polls the runner's own isRunning flag, apart from the state flow, and it must clear
        // within 5 s of the failure.
        withTimeout(5_000) { while (c.testRunner.isRunning) delay(10) }
    }

    @Test
    @Config(shadows = [UnansweredConnectivityManager::class])
    fun cancellingWhileWaitingForMobileDataReleasesTheRequest() = runBlocking {
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Counting callbacks before the run lets the last check tell whether the run's own request
        // was released.
        val before = cm.networkCallbacks.size
        c.testRunner.startSpeed()
        // Waits until the speed run has registered its request, so the cancel lands while it is
        // still waiting for mobile data.
        withTimeout(5_000) { while (cm.networkCallbacks.size == before) delay(10) }
        c.testRunner.cancel()
        assertEquals(RunPhase.CANCELLED, withTimeout(5_000) { c.testRunner.state.first { !it.running } }.phase)
        // A count back at its earlier value means cancelling unregistered the callback.
        assertEquals(before, cm.networkCallbacks.size)
    }
}

/** A phone whose mobile data never comes up: the network request is held and never answered. */
@Implements(ConnectivityManager::class)
class UnansweredConnectivityManager : ShadowConnectivityManager()
