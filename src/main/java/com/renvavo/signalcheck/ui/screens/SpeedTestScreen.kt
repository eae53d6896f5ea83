/*
 * Renders the internet speed test screen from the run state held by a TestViewModel built from the
 * app container. The run flow is collected with lifecycle awareness, and each recomposition
 * derives what to show from it: whether the run belongs to this screen, whether a transfer is
 * active, and the gauge value and label. Results, stability figures and charts appear only for
 * SPEED or COMPLETE runs. User actions go back through vm::startSpeed and vm::cancel, and the
 * button state depends on whether any run is active.
 */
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
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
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
import com.renvavo.signalcheck.ui.components.MetricRow
import com.renvavo.signalcheck.ui.components.MetricTile
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.RunProgress
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.components.SpeedGauge
import com.renvavo.signalcheck.ui.components.TransportBadge
import com.renvavo.signalcheck.ui.theme.BrandTeal
import com.renvavo.signalcheck.ui.viewmodel.TestViewModel
import com.renvavo.signalcheck.util.Fmt

@Composable
fun SpeedTestScreen() {
    val container = LocalAppContainer.current
    // The initializer runs only when viewModel finds no existing instance for this owner; later
    // recompositions get the same TestViewModel back.
    val vm: TestViewModel = viewModel(factory = viewModelFactory { initializer { TestViewModel(container) } })
    val run by vm.run.collectAsStateWithLifecycle()
    // Runs of any other kind leave result and stability null, so every metric tile shows its
    // formatter's empty output, not another test's numbers.
    val mine = run.kind == RunKind.SPEED || run.kind == RunKind.COMPLETE
    val result = if (mine) run.speed else null
    val stability = if (mine) run.stability else null
    // A running run in any phase outside these four, such as FAILED, does not count as in
    // progress, so the gauge and ping fall back to the stored result.
    val inProgress = run.running && run.phase in setOf(RunPhase.ACQUIRING, RunPhase.LATENCY, RunPhase.DOWNLOAD, RunPhase.UPLOAD)

    // Gauge shows live throughput during transfers, otherwise the final download result.
    val liveValue = when {
        // During ACQUIRING or LATENCY the gauge shows result?.downloadMbps, which stays null until
        // a speed result exists.
        inProgress && (run.phase == RunPhase.DOWNLOAD || run.phase == RunPhase.UPLOAD) -> run.liveMbps
        else -> result?.downloadMbps
    }
    // The checks are ordered, but they never overlap because each one tests a different phase;
    // DOWNLOAD and every idle state fall through to "DOWNLOAD".
    val gaugeLabel = when {
        inProgress && run.phase == RunPhase.UPLOAD -> "UPLOAD"
        inProgress && run.phase == RunPhase.LATENCY -> "MEASURING PING"
        inProgress && run.phase == RunPhase.ACQUIRING -> "CONNECTING"
        else -> "DOWNLOAD"
    }

    Scaffold { pad ->
        Column(
            Modifier.fillMaxSize().padding(pad).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // The teal color depends on the phase alone, not on inProgress, so a run left in
                // the UPLOAD phase keeps the teal gauge.
                SpeedGauge(
                    label = gaugeLabel, mbps = liveValue,
                    color = if (run.phase == RunPhase.UPLOAD) BrandTeal else MaterialTheme.colorScheme.primary,
                )
                if (mine) TransportBadge(runState = run)
            }
            if (mine && run.running) SectionCard { RunProgress(run) }
            // A failed run with a null error message still gets a card, using the generic text.
            if (mine && run.phase == RunPhase.FAILED) ErrorCard(run.error ?: "Test failed")
            // Each error string in the result gets its own card, even when the run finished
            // without failing.
            result?.errors?.forEach { ErrorCard(it) }

            SectionCard(title = "Results (cellular data)") {
                MetricRow {
                    MetricTile("Download", Fmt.mbps(result?.downloadMbps), Modifier.weight(1f))
                    MetricTile("Upload", Fmt.mbps(result?.uploadMbps), Modifier.weight(1f))
                }
                MetricRow {
                    // Prefer the finished result's ping; while a test is running
                    // fall back to the live latency.
                    val ping = result?.pingMs ?: if (inProgress) run.liveLatencyMs else null
                    MetricTile("Ping", Fmt.ms(ping), Modifier.weight(1f), "HTTP round trip")
                    MetricTile("Jitter", Fmt.ms(result?.jitterMs), Modifier.weight(1f))
                }
                MetricRow {
                    MetricTile("Packet loss", Fmt.pct(result?.packetLossPct), Modifier.weight(1f), "failed probes")
                    // Data used is the sum of both directions, for example 40,000,000 download
                    // bytes plus 10,000,000 upload bytes gives 50,000,000; a null result passes
                    // null to the formatter.
                    MetricTile("Data used", Fmt.bytes(result?.let { it.downloadBytes + it.uploadBytes }), Modifier.weight(1f))
                }
                MetricRow {
                    MetricTile("Connection uptime", Fmt.pct(stability?.uptimePct), Modifier.weight(1f), "from stability test")
                    // Drops has no formatter, so a null stability or null drops count shows the
                    // literal text instead.
                    MetricTile("Network drops", stability?.drops?.toString() ?: "Not Available", Modifier.weight(1f), "from stability test")
                }
            }
            // Both charts appear when either series has samples, so the upload chart can render
            // with an empty list during the download phase.
            if (mine && (run.downloadSeries.isNotEmpty() || run.uploadSeries.isNotEmpty())) {
                ChartCard("Download throughput", run.downloadSeries.map { it.toFloat() }, "Mbps")
                ChartCard("Upload throughput", run.uploadSeries.map { it.toFloat() }, "Mbps", color = BrandTeal)
            }
            if (mine && run.pingSeries.isNotEmpty()) {
                // Null ping samples stay null after mapping, so the chart receives their positions
                // rather than a shortened list.
                ChartCard("Ping samples", run.pingSeries.map { it?.toFloat() }, "ms")
            }

            // Cancel is offered only for a running SPEED test; a running COMPLETE or other run
            // shows the start button disabled.
            if (run.running && run.kind == RunKind.SPEED) CancelButton(vm::cancel)
            else {
                PrimaryActionButton(
                    "Start Internet Test", vm::startSpeed, icon = Icons.Filled.Speed,
                    enabled = !run.running,
                )
                // This note appears only in the branch where the start button is disabled by a run
                // of another kind.
                if (run.running) Text(
                    "Another test is running.", style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            Text(
                "Real data is transferred over the SIM's mobile data (never Wi-Fi). Ping is an HTTP round trip on a warm connection because Android apps cannot send " +
                    "ICMP over a specific network.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(8.dp))
        }
    }
}
