package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier

import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.testing.RunState
import com.renvavo.signalcheck.ui.components.MetricTile
import com.renvavo.signalcheck.util.Fmt

internal class LatencyMetricRow(
    private val result: StabilityResult?,
    private val live: Boolean,
    private val runState: State<RunState>,
) : @Composable RowScope.() -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        with(scope) {
            // A non-null result average wins even when live. The live latency is used only when
            // the result average is null.
            MetricTile(
                "Avg latency",
                Fmt.ms(result?.avgLatencyMs ?: if (live) runState.value.liveLatencyMs else null),
                Modifier.weight(1f),
            )
            // Jitter has no live source, so it comes from result only.
            MetricTile("Latency jitter", Fmt.ms(result?.jitterMs), Modifier.weight(1f))
        }
    }
}
