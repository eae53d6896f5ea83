/*
 * Launches MainActivity under Robolectric and drives it through the Compose test rule. One test
 * clicks each bottom-bar item in turn and looks for a text that only that screen shows. The other
 * opens settings from the toolbar action and leaves through the activity's back dispatcher.
 */
package com.renvavo.signalcheck

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Matches any node whose text contains the marker, so a marker inside a longer label still
     * counts. It returns false instead of throwing, so the assertion message can name the screen
     * that failed.
     */
    private fun shows(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun launchShowsDashboardAndBottomBarReachesEachScreen() {
        rule.onNodeWithText("START COMPLETE NETWORK TEST").assertExists()
        // The last pair goes back to Dashboard, so the loop also checks the return to the start
        // screen.
        listOf(
            "Speed" to "Results (cellular data)",
            "Stability" to "Test duration",
            "Server" to "Server Test",
            "History" to "Select two tests to compare",
            "Dashboard" to "START COMPLETE NETWORK TEST",
        ).forEach { (item, marker) ->
            rule.onNodeWithText(item, useUnmergedTree = true).performClick()
            rule.waitForIdle()
            assertTrue("$item shows $marker", shows(marker))
        }
    }

    @Test
    fun settingsActionOpensSettingsAndBackReturns() {
        rule.onNodeWithContentDescription("Settings").performClick()
        rule.waitForIdle()
        assertTrue(shows("General"))
        // Back goes through the activity's dispatcher, the same path a system back press takes.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        assertTrue(shows("START COMPLETE NETWORK TEST"))
    }
}
