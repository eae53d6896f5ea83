/*
 * Checks each screen by driving MainActivity's Compose UI under Robolectric through visible text,
 * tab labels and content descriptions. Data is seeded and read back directly through the app
 * container's repositories. The UI and the app's coroutines only move on while until idles the
 * main looper and the compose rule, so every wait goes through it, polling every 50 ms up to a
 * deadline. Each test gets its own StubServer on a free port, and tearDown stops it and clears
 * FileProvider's static cache. Shares are seen as chooser intents started on the application's
 * shadow.
 */
package com.renvavo.signalcheck.ui

import android.content.Intent
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import com.renvavo.signalcheck.MainActivity
import com.renvavo.signalcheck.SignalCheckApp
import com.renvavo.signalcheck.data.model.LocationInfo
import com.renvavo.signalcheck.data.model.Recommendation
import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.data.model.SignalSummary
import com.renvavo.signalcheck.data.model.Verdict
import com.renvavo.signalcheck.stubs.CellularStandIn
import com.renvavo.signalcheck.stubs.StubServer
import com.renvavo.signalcheck.testing.RealClock
import com.renvavo.signalcheck.testing.stubSettings
import com.renvavo.signalcheck.ui.theme.headline
import com.renvavo.signalcheck.util.Fmt
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Each screen's job, driven through the launcher activity and its navigation as a user would. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @get:Rule val clock = RealClock()
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private val server = StubServer.start(0)
    private val c = ApplicationProvider.getApplicationContext<SignalCheckApp>().container

    @After
    fun tearDown() {
        server.stop()
        // FileProvider keeps each authority's roots in a static cache, which would outlive this
        // test's data folder into the next test's.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Substring match over all nodes, so text inside a longer label counts, and any number of
     * matches passes where onNodeWithText needs exactly one.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    private fun waitFor(text: String, ms: Long = 10_000) = until(ms) { shows(text) }
    /**
     * Scrolls first so a button below the visible part of a scrolling screen can still be clicked.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    private fun tab(label: String) = rule.onNodeWithText(label, useUnmergedTree = true).performClick()
    /**
     * Only the latest toast is compared, and its text must match exactly.
     */
    private fun toast(text: String) = until { ShadowToast.getTextOfLatestToast() == text }

    /** Waits with the main looper running, where the app's coroutines come back to. */
    private fun until(ms: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!done()) {
            // On timeout, check throws IllegalStateException with the latest toast text in its
            // message.
            check(System.currentTimeMillis() < end) { "timed out; toast: ${ShadowToast.getTextOfLatestToast()}" }
            Thread.sleep(50)
            // Runs main-thread work the app has posted, then lets Compose settle before the next
            // check.
            ShadowLooper.idleMainLooper()
            rule.waitForIdle()
        }
    }

    /** Chooser intents the app started, oldest first. */
    private fun shares(): List<Intent> = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        .filter { it.action == Intent.ACTION_CHOOSER }.toList()

    private fun saveReport(name: String) = runBlocking {
        // Saves a report directly, with no run. Its PASS recommendation's summary names the
        // location, which the report screen test waits for.
        c.reportRepository.save(
            LocationInfo(locationName = name),
            SignalSummary("Airtel", 1, "4G LTE", -95.0, -97, -93, "RSRP", -10.0, 12.0, SignalQuality.FAIR, 10),
            null, null, null,
            Recommendation(Verdict.PASS, "Summary of $name", emptyList(), emptyList()),
        )
    }

    @Test
    fun dashboardShowsTheStandInReading() {
        // 40445 and 20971521 are the MCC-MNC and cell id of the reading every test starts on;
        // waiting for the first gives the rest time to render before the assertion.
        waitFor("40445")
        assertTrue(shows("Airtel") && shows("-95 dBm") && shows("20971521"))
    }

    @Test
    fun completeTestFromTheFormEndsOnItsVerdictAndEachScreenShowsItsResults() {
        // Saved before the form opens so the run goes to this test's server.
        runBlocking { c.settingsRepository.save(stubSettings(server)) }
        // This tap opens the form; the same label on the form then starts the run.
        tap("START COMPLETE NETWORK TEST")
        rule.onNodeWithText("Location name (e.g. Clock Tower)").performTextInput("Mall")
        rule.onNodeWithText("Duration (seconds)").performTextReplacement("3")
        rule.onNodeWithText("Technician name").performTextInput("Asha")
        tap("START COMPLETE NETWORK TEST")
        // The dashboard's card tells the run's own phase and leads back to it.
        tab("Dashboard")
        waitFor("Test in progress")
        // Reads the runner's phase label afresh on each poll, because the phase keeps moving while
        // the card is waited for.
        until { shows("${c.testRunner.state.value.phaseLabel} · ") }
        assertFalse(shows("1 of the first 2 runs passed"))
        tap("Continue test")
        // A run may take up to 120 s before its report button appears.
        waitFor("View & share report", 120_000)
        val end = c.testRunner.state.value
        // headline() gives the text shown for the run's verdict.
        assertTrue(shows(end.recommendation!!.verdict.headline()))

        tap("View & share report")
        waitFor("Installation location")
        assertTrue(shows("Mall"))

        // Dashboard leads home from the report, and the next form has the technician remembered.
        tab("Dashboard")
        waitFor("Live cellular network")
        tap("START COMPLETE NETWORK TEST")
        // The technician typed into the first form must reappear in the new one.
        waitFor("Asha")

        tab("Speed")
        // The expected texts go through the same Fmt helpers, so each screen must format these
        // values the same way.
        assertTrue(shows(Fmt.mbps(end.speed!!.downloadMbps)))
        tab("Stability")
        assertTrue(shows(Fmt.pct(end.stability!!.uptimePct)))
        tab("Server")
        // This is an exact match, unlike shows, so a shorter number inside other text cannot pass
        // for the DNS time.
        assertTrue(rule.onAllNodesWithText(Fmt.msL(end.server!!.dnsMs)).fetchSemanticsNodes().isNotEmpty() && shows("Successful"))
    }

    @Test
    fun aSpeedRunWithoutMobileDataNoLongerShowsConnectingOnceFailed() {
        CellularStandIn.cellularAvailable = false
        tab("Speed")
        tap("Start Internet Test")
        waitFor("Mobile data is not available")
        // Once the failure text is up, the connecting message must be gone rather than shown next
        // to it.
        assertFalse(shows("Connecting to mobile data"))
    }

    @Test
    fun historyListsSavedReportsAndComparesTwoSideBySide() {
        saveReport("Mall A"); saveReport("Mall B")
        tab("History")
        waitFor("Mall B")
        // Ticks the first two toggleable rows, one per saved report, so the compare button counts
        // 2.
        rule.onAllNodes(isToggleable()).apply { get(0).performClick(); get(1).performClick() }
        rule.onNodeWithText("Compare (2)").performClick()
        waitFor("Compare Tests")
        assertTrue(shows("Mall A") && shows("Mall B") && shows("Recommendation"))
    }

    @Test
    fun csvExportSharesTheReports() {
        saveReport("Mall A")
        tab("History")
        waitFor("Mall A")
        rule.onNodeWithContentDescription("Export CSV").performClick()
        // Passes as soon as any chooser intent has been started.
        until { shares().isNotEmpty() }
    }

    @Test
    fun reportSharesItsSummaryAndDeletes() {
        saveReport("Mall A"); saveReport("Mall B")
        tab("History")
        waitFor("Mall A")
        rule.onNodeWithText("Mall A").performClick()
        waitFor("Summary of Mall A")

        rule.onNodeWithContentDescription("Share summary").performClick()
        // single fails unless exactly one chooser has been started so far; the text sits in the
        // intent the chooser wraps.
        val text = shares().single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.contains("Summary of Mall A"))
        tap("Export PDF to Downloads")
        toast("PDF saved to Downloads/ExdispSignalCheck")
        tap(" Share PDF")
        // Each poll drains the started intents, so this waits for a chooser that wraps a PDF.
        until { shares().any { it.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.type == "application/pdf" } }

        // The first click hits the Delete icon and the second the confirm button with the same
        // word, so the order matters.
        rule.onNodeWithContentDescription("Delete").performClick()
        rule.onNodeWithText("Delete").performClick()
        waitFor("Select two tests to compare")
        // Only the undeleted report is left in the repository.
        assertEquals(listOf("Mall B"), runBlocking { c.reportRepository.getAll() }.map { it.location.locationName })
    }

    @Test
    fun settingsSavedAreShownAgainAfterARestart() {
        rule.onNodeWithContentDescription("Settings").performClick()
        waitFor("Site name")
        rule.onNodeWithText("Site name").performTextInput("Depot 7")
        tap("Save settings")
        toast("Settings saved")
        // Recreating the activity rebuilds the UI, so the site name can only come back from the
        // stored settings.
        rule.activityRule.scenario.recreate()
        waitFor("Depot 7")
    }

    @Test
    fun anOutOfRangeNumberIsRefused() {
        rule.onNodeWithContentDescription("Settings").performClick()
        waitFor("Parallel streams")
        // 9 is one above the allowed range of 1 to 8.
        rule.onNodeWithText("Parallel streams").performScrollTo().performTextReplacement("9")
        waitFor("Enter a value from 1 to 8")
        tap("Save settings")
        toast("Settings saved")
        // Saving still reports success, but the stored value stays 4 rather than 9.
        assertEquals(4, runBlocking { c.settingsRepository.current() }.parallelStreams)
    }
}
