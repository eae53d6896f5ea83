package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color

import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.testing.RunState
import com.renvavo.signalcheck.ui.components.MetricRow
import com.renvavo.signalcheck.ui.theme.failRed

/**
 * Builds the stability metrics column from one shared set of inputs.
 */
internal class StabilityMetricsSection(
    private val result: StabilityResult?,
    private val uptime: Double?,
    private val uptimeColor: Color,
    private val live: Boolean,
    private val runState: State<RunState>,
) : @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Rows are drawn in this fixed top-to-bottom order.
        MetricRow(UptimeMetricRow(uptime, uptimeColor, live, result, runState))
        MetricRow(FailureMetricRow(live, result, runState))
        MetricRow(LatencyMetricRow(result, live, runState))
        MetricRow(ApiMetricRow(live, result, runState))
        // The network-lost note appears only for a non-null result with at least one event. Zero
        // events or no result draws nothing.
        result?.takeIf { it.networkLostEvents > 0 }?.let {
            Text(
                "Android reported the cellular network lost ${it.networkLostEvents} time(s).",
                color = failRed,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
