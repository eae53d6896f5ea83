package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.testing.RunState
import com.renvavo.signalcheck.ui.components.MetricTile
import com.renvavo.signalcheck.util.Fmt

internal class ApiMetricRow(
    private val live: Boolean,
    private val result: StabilityResult?,
    private val runState: State<RunState>,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        with(scope) {
            // Requests and failures come from the same source, live or finished, so the OK count
            // pairs matching numbers.
            val requests = if (live) runState.value.liveApiRequests else result?.apiRequests
            val failures = if (live) runState.value.liveApiFailures else result?.apiFailures
            // OK count is requests minus failures, with missing failures counted as 0. For
            // example, 20 requests and 3 failures show "17/20 OK".
            MetricTile(
                label = "Signage API",
                value = requests?.let { "${it - (failures ?: 0)}/$it OK" } ?: "Not Available",
                modifier = Modifier.weight(1f),
            )
            // The timeouts subtitle appears only when a result exists.
            MetricTile(
                "API response",
                Fmt.ms(result?.apiAvgMs),
                Modifier.weight(1f),
                result?.let { "${it.apiTimeouts} timeouts" },
            )
        }
    }
}
