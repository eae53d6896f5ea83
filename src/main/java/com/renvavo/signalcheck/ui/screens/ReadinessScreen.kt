/*
 * Shows the progress and outcome of a complete network test held by TestViewModel, switching
 * between a running checklist, a result summary, a failure or cancellation message, and an idle
 * prompt. The view model is built from the app container supplied through LocalAppContainer, and
 * its run state is collected so that each new RunState recomposes the screen. The running view
 * marks each phase in COMPLETE_STEPS as done, active or pending by comparing enum ordinals with
 * the current phase, and adds a live detail line under the active step. The result view reads the
 * recommendation, measured summaries and saved report id from the same RunState. Navigation is
 * left to the caller through the back, open-report and new-test callbacks.
 */
package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvavo.signalcheck.testing.RunKind
import com.renvavo.signalcheck.testing.RunPhase
import com.renvavo.signalcheck.testing.RunState
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.CancelButton
import com.renvavo.signalcheck.ui.components.CheckRow
import com.renvavo.signalcheck.ui.components.ErrorCard
import com.renvavo.signalcheck.ui.components.InfoRow
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.RunProgress
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.components.TransportBadge
import com.renvavo.signalcheck.ui.components.VerdictBanner
import com.renvavo.signalcheck.ui.theme.PassGreen
import com.renvavo.signalcheck.ui.viewmodel.TestViewModel
import com.renvavo.signalcheck.util.Fmt

/** Ordered major steps shown on the running checklist. */
private val COMPLETE_STEPS = listOf(
    RunPhase.ACQUIRING, RunPhase.LATENCY, RunPhase.DOWNLOAD, RunPhase.UPLOAD, RunPhase.DNS,
    RunPhase.HTTPS, RunPhase.API, RunPhase.VIDEO, RunPhase.STABILITY, RunPhase.ANALYZING,
)

/**
 * The opt-in is required because TopAppBar is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReadinessScreen(
    onBack: () -> Unit,
    onOpenReport: (Long) -> Unit,
    onNewTest: () -> Unit,
) {
    val container = LocalAppContainer.current
    // viewModel returns the instance already held by the current ViewModelStoreOwner, so the
    // initializer and the container lookup only take effect the first time the screen is shown in
    // that owner.
    val vm: TestViewModel = viewModel(factory = viewModelFactory {
        initializer { TestViewModel(container) }
    })
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val run by vm.run.collectAsStateWithLifecycle()
    // Every non-idle branch requires this flag, so a run of any other kind always falls through to
    // the idle view.
    val isComplete = run.kind == RunKind.COMPLETE

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Commercial Readiness") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } },
            )
        },
    ) { pad ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Branch order decides ties: a run that is still running shows the checklist even if a
            // recommendation is already set, and a recommendation wins over a FAILED or CANCELLED
            // phase.
            when {
                // Running
                isComplete && run.running -> RunningView(run = run, onCancel = vm::cancel)
                // Done
                isComplete && run.recommendation != null -> ResultView(run, onOpenReport, onNewTest)
                // Failed / cancelled
                isComplete && run.phase == RunPhase.FAILED -> {
                    // A generic message is shown when the failure carries no error text.
                    ErrorCard(run.error ?: "The test could not be completed.")
                    PrimaryActionButton("Try again", onNewTest, icon = Icons.Filled.Replay)
                }
                isComplete && run.phase == RunPhase.CANCELLED -> {
                    ErrorCard("Test cancelled. No report was saved.")
                    PrimaryActionButton("Start new test", onNewTest, icon = Icons.Filled.Replay)
                }
                // Idle
                else -> {
                    SectionCard(title = "No assessment yet") {
                        Text(
                            "Run a commercial readiness test to get a verdict covering wireless quality, " +
                                "bandwidth, latency, stability, DNS/HTTPS and the signage server — with a " +
                                "saved, shareable report.",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // A running COMPLETE run is caught by the first branch, so this button is
                    // disabled only while a run of another kind is in progress.
                    PrimaryActionButton(
                        "Start complete network test",
                        onClick = onNewTest,
                        enabled = !run.running,
                    )
                }
            }
            // Because the column spaces items 14 dp apart, this adds 22 dp in total below the last
            // visible item.
            Spacer(Modifier.size(8.dp))
        }
    }
}

// -------------------------------- running --------------------------------

@Composable
private fun RunningView(run: RunState, onCancel: () -> Unit) {
    SectionCard(title = "Testing…") {
        TransportBadge(run)
        RunProgress(run)
        Text(
            "Keep the phone at the installation point. The screen stays on during the test.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }

    // Steps are listed in COMPLETE_STEPS order, and each one's state is derived only from the
    // current phase.
    SectionCard(title = "Steps") {
        COMPLETE_STEPS.forEach { step ->
            val done = run.phase.ordinal > step.ordinal
            val current = run.phase == step
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.padding(vertical = 3.dp),
            ) {
                when {
                    done -> Icon(
                        Icons.Filled.CheckCircle, null,
                        tint = PassGreen, modifier = Modifier.size(20.dp),
                    )
                    current -> CircularProgressIndicator(
                        modifier = Modifier.size(20.dp), strokeWidth = 2.5.dp,
                    )
                    else -> Icon(
                        Icons.Filled.RadioButtonUnchecked, null,
                        tint = MaterialTheme.colorScheme.outline, modifier = Modifier.size(20.dp),
                    )
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(
                        step.label,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = if (current) FontWeight.SemiBold else FontWeight.Normal,
                    )
                    if (current) {
                        // The detail line appears only under the active step, and a null detail
                        // hides it entirely.
                        liveDetail(run)?.let { detail ->
                            Text(
                                detail,
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                    }
                }
            }
        }
    }

    // Cancel is forwarded to the view model; the cancelled message appears once the run reports
    // the CANCELLED phase.
    CancelButton(onCancel)
}

/** Short live status under the active step. */
private fun liveDetail(run: RunState): String? = when (run.phase) {
    // Until the first ping sample arrives the value is null, so no line is shown.
    RunPhase.LATENCY -> run.liveLatencyMs?.let { "Last ping ${Fmt.ms(it)}" }
    RunPhase.DOWNLOAD, RunPhase.UPLOAD -> run.liveMbps?.let { Fmt.mbps(it) }
    // A blank server message is turned into null so an empty line is not drawn.
    RunPhase.DNS, RunPhase.HTTPS, RunPhase.API -> run.serverMessage.takeIf { it.isNotBlank() }
    RunPhase.VIDEO -> "${Fmt.bytes(run.videoBytes)} of ${Fmt.bytes(run.videoTotal)} · ${Fmt.mbps(run.videoMbps)}"
    // For example, 30 s elapsed of 120 s reads as the two formatted times followed by the uptime
    // percentage and the drop count.
    RunPhase.STABILITY -> "${Fmt.seconds(run.stabilityElapsedSec)} / ${Fmt.seconds(run.stabilityTotalSec)} " +
        "· uptime ${Fmt.pct(run.liveUptimePct)} · ${run.liveDrops} drops"
    else -> null
}

// -------------------------------- result --------------------------------

@Composable
private fun ResultView(run: RunState, onOpenReport: (Long) -> Unit, onNewTest: () -> Unit) {
    // Copies the recommendation into a local so later uses are non-null; nothing is drawn when it
    // is missing.
    val rec = run.recommendation ?: return

    VerdictBanner(verdict = rec.verdict, summary = rec.summary)

    // The whole Key figures card is skipped when there is no signal summary, even if speed,
    // stability or server results exist.
    run.signalSummary?.let { s ->
        SectionCard(title = "Key figures") {
            InfoRow("Operator · Network", "${s.operatorName ?: "N/A"} · ${s.networkType}")
            InfoRow("Signal (avg)", "${Fmt.dbmD(s.avgDbm)} ${s.dbmMetric} · ${s.quality.label}")
            // Each speed value may be null; formatting is left to Fmt, which receives the nullable
            // values.
            InfoRow("Download / Upload", "${Fmt.mbps(run.speed?.downloadMbps)} / ${Fmt.mbps(run.speed?.uploadMbps)}")
            InfoRow("Ping / Loss", "${Fmt.ms(run.speed?.pingMs)} / ${Fmt.pct(run.speed?.packetLossPct)}")
            // Drops falls back to a dash when there is no stability result.
            InfoRow("Uptime / Drops", "${Fmt.pct(run.stability?.uptimePct)} / ${run.stability?.drops ?: "–"}")
            // Video reads OK only when success is exactly true, so a missing server or video
            // result shows Failed.
            InfoRow(
                "Signage API / Video",
                "${Fmt.pct(run.server?.apiSuccessRatePct)} / " +
                    if (run.server?.video?.success == true) "OK" else "Failed",
            )
        }
    }

    SectionCard(title = "Why this result") {
        rec.checks.forEach { CheckRow(it) }
    }

    // The Notes card is left out when there are no notes.
    if (rec.notes.isNotEmpty()) {
        SectionCard(title = "Notes") {
            rec.notes.forEach { note ->
                Text(
                    "• $note",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

    // The report button appears only after a report id has been saved into the run state.
    run.savedReportId?.let { id ->
        PrimaryActionButton(
            text = "View & share report",
            onClick = { onOpenReport(id) },
            icon = Icons.Filled.Description,
        )
    }
    // This reuses the same new-test callback as the idle and failure views.
    OutlinedButton(
        onClick = onNewTest,
        modifier = Modifier.padding(top = 2.dp),
    ) { Text("Run another test") }
}
