/*
 * Compose screen for the stability test: the user picks a duration, starts or cancels the run
 * through TestViewModel, and watches its phase, progress, metrics and charts. The view model's
 * `run` flow is collected once into `runState`. The screen treats STABILITY and COMPLETE runs as
 * its own and calls a run live only while it is in the STABILITY phase. Live figures come from the
 * RunState live fields; once the run is not live they come from the finished StabilityResult. The
 * metric-row helpers receive the State object itself and read `runState.value` inside their own
 * bodies.
 */
package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.FilterChip
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.testing.RunKind
import com.renvavo.signalcheck.testing.RunPhase
import com.renvavo.signalcheck.testing.RunState
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.CancelButton
import com.renvavo.signalcheck.ui.components.ChartCard
import com.renvavo.signalcheck.ui.components.ErrorCard
import com.renvavo.signalcheck.ui.components.MetricRow
import com.renvavo.signalcheck.ui.components.MetricTile
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.components.StatusPill
import com.renvavo.signalcheck.ui.theme.BrandTeal
import com.renvavo.signalcheck.ui.theme.FailRed
import com.renvavo.signalcheck.ui.theme.PassGreen
import com.renvavo.signalcheck.ui.theme.WarnAmber
import com.renvavo.signalcheck.ui.viewmodel.TestViewModel
import com.renvavo.signalcheck.util.Fmt

@Composable
fun StabilityTestScreen() {
    val container = LocalAppContainer.current
    // The factory's initializer only runs when this owner has no TestViewModel yet; otherwise the
    // existing instance, with its current run, is returned.
    val vm: TestViewModel = viewModel(factory = viewModelFactory { initializer { TestViewModel(container) } })
    // The State object is kept alongside the delegated `run` so it can be handed to the metric-row
    // helpers, which read its value themselves.
    val runState = vm.run.collectAsStateWithLifecycle()
    val run by runState

    // Duration in seconds, defaulting to 60; rememberSaveable keeps the choice across
    // configuration changes.
    var duration by rememberSaveable { mutableIntStateOf(60) }
    // Runs of any other kind are ignored here, so their results and progress never appear on this
    // screen.
    val mine = run.kind == RunKind.STABILITY || run.kind == RunKind.COMPLETE
    // A COMPLETE run that is still in a phase other than STABILITY counts as mine but not live, so
    // it shows stored results rather than live ones.
    val live = mine && run.running && run.phase == RunPhase.STABILITY
    val result = if (mine) run.stability else null
    // While live, uptime is the running percentage; otherwise it is the finished result's value,
    // or null when there is none.
    val uptime = if (live) run.liveUptimePct else result?.uptimePct
    // Verdict bands: 99.5 is green, 97.0 is amber, 94.0 is red, and null uses the plain onSurface
    // colour.
    val uptimeColor = when {
        uptime == null -> MaterialTheme.colorScheme.onSurface
        uptime >= 99.0 -> PassGreen
        uptime >= 95.0 -> WarnAmber
        else -> FailRed
    }

    Scaffold(
        topBar = {},
    ) { pad ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // The options 60, 300 and 900 seconds appear as "1 min", "5 min" and "15 min" through
            // integer division by 60. The chips are disabled while any run is running, not just a
            // stability run.
            SectionCard(title = "Test duration") {
                // Duration control (disabled while a test is running)
                SegmentedNumbers(
                    label = "",
                    value = duration,
                    options = listOf(60, 300, 900),
                    option = { "${it / 60} min" },
                    enabled = !run.running,
                    onChange = { duration = it },
                )
            }

            // Phase + progress (no duplicate title)
            if (mine && run.running) {
                // The phase pill and progress bar show for a stability run or a COMPLETE run while
                // it is running, whatever its current phase.
                SectionCard {
                    PhaseBadge(run)
                    Spacer(Modifier.height(8.dp))
                    // Progress is passed as a lambda, so the bar reads `run.progress` at draw
                    // time.
                    LinearProgressIndicator(
                        progress = { run.progress },
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.secondary,
                    )
                }
            }

            // Only a failed STABILITY run shows this card; a failed COMPLETE run does not. A null
            // error message falls back to "Test failed".
            if (run.kind == RunKind.STABILITY && run.phase == RunPhase.FAILED) {
                ErrorCard(run.error ?: "Test failed")
            }

            // Results summary (from the StabilityResult)
            SectionCard(title = if (live) "Live results" else "Results") {
                // The placeholder shows only when there is neither a live run nor a result. A live
                // run with no result yet still gets the metric rows, filled from the live fields.
                when {
                    !live && result == null -> Text(
                        "Start a stability test to see uptime, outages, latency and signal stability.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    else -> StabilityMetricsSection(result, uptime, uptimeColor, live, runState)
                }
            }

            // Under-test charts: latency and signal strength
            if (mine) {
                // A null series becomes an empty list so ChartCard can show its empty text. Null
                // entries inside the series stay null through the map to Float.
                val lat = (if (live) run.latencySeries else result?.latencySeries) ?: emptyList()
                val sig = (if (live) run.signalSeries else result?.signalSeries) ?: emptyList()
                // While live, capacity is the run's total seconds; afterwards it is null and only
                // the recorded points are sized.
                ChartCard(
                    title = "Latency (ms) — red ticks = failed probes",
                    values = lat.map { it?.toFloat() },
                    unit = "ms",
                    capacity = if (live) run.stabilityTotalSec else null,
                    emptyText = "Start a test to see live latency",
                )
                ChartCard(
                    title = "Signal strength during test",
                    values = sig.map { it?.toFloat() },
                    unit = "dBm",
                    capacity = if (live) run.stabilityTotalSec else null,
                    emptyText = "Start a test to see live signal",
                    color = BrandTeal,
                )
            }

            // Cancel appears only for a running STABILITY run. While a run of another kind is
            // running, the start button shows instead, disabled.
            if (run.running && run.kind == RunKind.STABILITY) CancelButton(vm::cancel)
            else PrimaryActionButton(
                text = "Start ${Fmt.seconds(duration)} Stability Test",
                icon = Icons.Filled.Timeline,
                enabled = !run.running,
                onClick = { vm.startStability(duration) },
            )

            Spacer(Modifier.height(8.dp))
        }
    }
}

/** The duration choices as chips; the label line is left out when blank. */
@Composable
private fun SegmentedNumbers(
    label: String,
    value: Int,
    options: List<Int>,
    option: (Int) -> String,
    enabled: Boolean,
    onChange: (Int) -> Unit,
) {
    if (label.isNotBlank()) Text(label, style = MaterialTheme.typography.labelLarge)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Each option becomes one chip, selected when it equals `value`. If `value` is not among
        // the options, no chip is selected.
        options.forEach { o ->
            FilterChip(selected = o == value, onClick = { onChange(o) }, label = { Text(option(o)) }, enabled = enabled)
        }
    }
}

/** The current phase of the run as a pill. */
@Composable
private fun PhaseBadge(run: RunState) {
    StatusPill(run.phase.label, MaterialTheme.colorScheme.secondary)
}

/**
 * Lays out four rows of two tiles each. A red notice follows only when a finished result recorded
 * at least one network-lost event.
 */
@Composable
private fun ColumnScope.StabilityMetricsSection(
    result: StabilityResult?,
    uptime: Double?,
    uptimeColor: Color,
    live: Boolean,
    runState: State<RunState>,
) {
    MetricRow { UptimeMetricRow(uptime, uptimeColor, live, result, runState) }
    MetricRow { FailureMetricRow(live, result, runState) }
    MetricRow { LatencyMetricRow(result, live, runState) }
    MetricRow { ApiMetricRow(live, result, runState) }
    result?.takeIf { it.networkLostEvents > 0 }?.let {
        Text(
            "Android reported the cellular network lost ${it.networkLostEvents} time(s).",
            color = FailRed,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/** Uptime, in its verdict colour, and the network drops, live or finished. */
@Composable
private fun RowScope.UptimeMetricRow(
    uptime: Double?,
    uptimeColor: Color,
    live: Boolean,
    result: StabilityResult?,
    runState: State<RunState>,
) {
    // The probe-count subtitle comes only from the result, so it is absent while a live run has no
    // result.
    MetricTile(
        if (live) "Uptime (live)" else "Uptime",
        Fmt.pct(uptime),
        Modifier.weight(1f),
        result?.let { "${it.probes} probes" },
        valueColor = uptimeColor,
    )
    // Drops come from the live counter while live and from the result otherwise; null shows "Not
    // Available".
    val drops = if (live) runState.value.liveDrops else result?.drops
    MetricTile("Network drops", drops?.toString() ?: "Not Available", Modifier.weight(1f))
}

@Composable
private fun RowScope.FailureMetricRow(
    live: Boolean,
    result: StabilityResult?,
    runState: State<RunState>,
) {
    // Failed attempts follow the same rule: the live counter while live, the stored count
    // otherwise.
    val failed = if (live) runState.value.liveFailedProbes else result?.failedProbes
    MetricTile(
        label = "Failed attempts",
        value = failed?.toString() ?: "Not Available",
        modifier = Modifier.weight(1f),
    )
    // Longest outage has no live counterpart; it stays empty until a result exists.
    MetricTile("Longest outage", Fmt.seconds(result?.longestOutageSec), Modifier.weight(1f))
}

@Composable
private fun RowScope.LatencyMetricRow(
    result: StabilityResult?,
    live: Boolean,
    runState: State<RunState>,
) {
    // A result's average is preferred even while live. The live latency is used only when the
    // result or its average is null.
    MetricTile(
        "Avg latency",
        Fmt.ms(result?.avgLatencyMs ?: if (live) runState.value.liveLatencyMs else null),
        Modifier.weight(1f),
    )
    // Jitter is shown only from a finished result.
    MetricTile("Latency jitter", Fmt.ms(result?.jitterMs), Modifier.weight(1f))
}

@Composable
private fun RowScope.ApiMetricRow(
    live: Boolean,
    result: StabilityResult?,
    runState: State<RunState>,
) {
    // While live, requests and failures are taken from the live counters, otherwise from the
    // result.
    val requests = if (live) runState.value.liveApiRequests else result?.apiRequests
    val failures = if (live) runState.value.liveApiFailures else result?.apiFailures
    // Successes are requests minus failures, with null failures counted as 0. For example, 120
    // requests and 3 failures show "117/120 OK". Null requests show "Not Available".
    MetricTile(
        label = "Signage API",
        value = requests?.let { "${it - (failures ?: 0)}/$it OK" } ?: "Not Available",
        modifier = Modifier.weight(1f),
    )
    // The average API response time and the timeout subtitle come only from the result.
    MetricTile(
        "API response",
        Fmt.ms(result?.apiAvgMs),
        Modifier.weight(1f),
        result?.let { "${it.apiTimeouts} timeouts" },
    )
}
