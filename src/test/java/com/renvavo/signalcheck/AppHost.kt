package com.renvavo.signalcheck

import android.Manifest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command: Robolectric, the app's host here, creates SignalCheckApp and the
 * launcher activity as Android would, and this prints the texts that the first screen shows.
 * Its name matches no test pattern, so the test suite does not run it.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    /** The permissions that the user grants at the app's prompt, before the activity starts. */
    @get:Rule(order = 0)
    val granted = object : ExternalResource() {
        override fun before() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        )
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // Lets the signal monitor deliver a few live readings.
        repeat(6) { Thread.sleep(500); rule.waitForIdle() }
        val lines = ArrayList<String>()
        fun walk(node: SemanticsNode) {
            node.config.getOrNull(SemanticsProperties.Text)?.forEach { lines += it.text }
            node.children.forEach(::walk)
        }
        walk(rule.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        println("=== SignalCheck: first screen ===")
        lines.forEach(::println)
    }
}
