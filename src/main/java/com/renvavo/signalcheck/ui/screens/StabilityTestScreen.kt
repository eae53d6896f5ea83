package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Timeline
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.renvavo.signalcheck.testing.RunKind
import com.renvavo.signalcheck.testing.RunPhase
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.CancelButton
import com.renvavo.signalcheck.ui.components.ChartCard
import com.renvavo.signalcheck.ui.components.ErrorCard
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.theme.brandTeal
import com.renvavo.signalcheck.ui.theme.failRed
import com.renvavo.signalcheck.ui.theme.passGreen
import com.renvavo.signalcheck.ui.theme.warnAmber
import com.renvavo.signalcheck.ui.viewmodel.TestViewModel
import com.renvavo.signalcheck.util.Fmt

@Composable
fun StabilityTestScreen() {
    val container = LocalAppContainer.current
    val vm: TestViewModel = viewModel(factory = viewModelFactory { initializer { TestViewModel(container) } })
    val run by vm.run.collectAsStateWithLifecycle()

    // The duration is kept in seconds and survives recreation. The default of 60 matches the first
    // option.
    var duration by rememberSaveable { mutableIntStateOf(60) }
    // A COMPLETE run also has a stability phase, so its state belongs on this screen too. Runs of
    // any other kind are ignored here.
    val mine = run.kind == RunKind.STABILITY || run.kind == RunKind.COMPLETE
    // A COMPLETE run that is still in an earlier phase is mine and running but not live. Until its
    // stability result exists, the results card shows the start hint.
    val live = mine && run.running && run.phase == RunPhase.STABILITY
    val result = if (mine) run.stability else null
    // The live percentage is used while the stability phase runs, and the finished result
    // afterwards.
    val uptime = if (live) run.liveUptimePct else result?.uptimePct
    val uptimeColor = when {
        uptime == null -> MaterialTheme.colorScheme.onSurface
        // At 99.0 or above is green, 95.0 up to below 99.0 is amber, and anything lower is red.
        // For example, 97.5 shows amber.
        uptime >= 99.0 -> passGreen
        uptime >= 95.0 -> warnAmber
        else -> failRed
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
                SectionCard {
                    PhaseBadge(run)
                    Spacer(Modifier.height(8.dp))
                    LinearProgressIndicator(
                        progress = { run.progress },
                        modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.colorScheme.secondary,
                    )
                }
            }

            // Only a failed STABILITY run shows its error here. A failed COMPLETE run does not.
            if (run.kind == RunKind.STABILITY && run.phase == RunPhase.FAILED) {
                ErrorCard(run.error ?: "Test failed")
            }

            // Results summary (from the StabilityResult)
            SectionCard(title = if (live) "Live results" else "Results") {
                when {
                    !live && result == null -> Text(
                        "Start a stability test to see uptime, outages, latency and signal stability.",
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    live -> DataRow("Uptime (live)", uptime?.let { "${Fmt.num(it)}%" }, uptimeColor)
                    else -> {
                        DataRow("Uptime", result?.uptimePct?.let { "${Fmt.num(it)}%" }, uptimeColor)
                        DataRow("Probes", "${result?.ok} / ${result?.sent}")
                        DataRow("Outages (gaps >2\u00D7 interval)", "${result?.outages ?: 0}")
                        DataRow("Avg latency", result?.avgLatencyMs?.let { "${Fmt.num(it)} ms" })
                        DataRow("Max latency", result?.maxLatencyMs?.let { "${Fmt.num(it)} ms" })
                    }
                }
            }

            // Under-test charts: latency and signal strength
            if (mine) {
                // While live, the run's growing series is shown, otherwise the finished one. Null
                // entries pass through as null.
                val lat = (if (live) run.latencySeries else result?.latencySeries) ?: emptyList()
                val sig = (if (live) run.signalSeries else result?.signalSeries) ?: emptyList()
                ChartCard(
                    title = "Latency (ms) — red ticks = failed probes",
                    series = lat.map { it?.toFloat() },
                    unit = "ms",
                    liveDurationSec = if (live) run.stabilityTotalSec else null,
                    emptyHint = "Start a test to see live latency",
                )
                ChartCard(
                    title = "Signal strength during test",
                    series = sig.map { it?.toFloat() },
                    unit = "dBm",
                    liveDurationSec = if (live) run.stabilityTotalSec else null,
                    emptyHint = "Start a test to see live signal",
                    lineColor = brandTeal,
                )
            }

            // Only a standalone stability run can be cancelled from here. During a COMPLETE run,
            // the start button shows instead, disabled by run.running.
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
