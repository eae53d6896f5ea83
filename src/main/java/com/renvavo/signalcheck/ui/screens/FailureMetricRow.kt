package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.testing.RunState
import com.renvavo.signalcheck.ui.components.MetricTile
import com.renvavo.signalcheck.util.Fmt

/**
 * One row of two tiles for failed attempts and the longest outage, each taking an equal share of
 * the row width.
 */
internal class FailureMetricRow(
    private val live: Boolean,
    private val result: StabilityResult?,
    private val runState: State<RunState>,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        with(scope) {
            // A live run shows the running count from runState; otherwise the finished result's
            // count. Null shows "Not Available".
            val failed = if (live) runState.value.liveFailedProbes else result?.failedProbes
            MetricTile(
                label = "Failed attempts",
                value = failed?.toString() ?: "Not Available",
                modifier = Modifier.weight(1f),
            )
            // Always read from result, even during a live run.
            MetricTile("Longest outage", Fmt.seconds(result?.longestOutageSec), Modifier.weight(1f))
        }
    }
}
