package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvavo.signalcheck.data.model.Outcome
import com.renvavo.signalcheck.testing.RunKind
import com.renvavo.signalcheck.testing.RunPhase
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.CancelButton
import com.renvavo.signalcheck.ui.components.ErrorCard
import com.renvavo.signalcheck.ui.components.KeyValueRow
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.components.StartingIndicator
import com.renvavo.signalcheck.ui.components.StatusPill
import com.renvavo.signalcheck.ui.components.StepRow
import com.renvavo.signalcheck.ui.components.VideoProgressIndicator
import com.renvavo.signalcheck.ui.components.VideoResultBlock
import com.renvavo.signalcheck.ui.components.formatBytes
import com.renvavo.signalcheck.ui.theme.FailRed
import com.renvavo.signalcheck.ui.theme.PassGreen
import com.renvavo.signalcheck.ui.theme.SubtleText
import com.renvavo.signalcheck.ui.theme.WarnAmber
import com.renvavo.signalcheck.ui.viewmodel.TestViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerTestScreen() {
    val container = LocalAppContainer.current
    // The factory hands the shared container to TestViewModel, so run and settings come from that
    // container's state.
    val vm: TestViewModel = viewModel(
        factory = viewModelFactory { initializer { TestViewModel(container) } }
    )
    val run by vm.run.collectAsStateWithLifecycle()
    val settings by vm.settings.collectAsStateWithLifecycle()

    // Only SERVER and COMPLETE runs fill this screen. Any other run kind leaves result null, so
    // every section shows "Not run yet."
    val mine = run.kind == RunKind.SERVER || run.kind == RunKind.COMPLETE
    val result = if (mine) run.server else null
    val phaseSet = setOf(RunPhase.ACQUIRING, RunPhase.DNS, RunPhase.HTTPS, RunPhase.API, RunPhase.VIDEO)
    // True only while a server-specific phase is active. Other phases of a running run, such as
    // the start-up before ACQUIRING, fall through to StartingIndicator.
    val serverPhase = run.running && run.phase in phaseSet

    Scaffold(
        topBar = { TopAppBar(title = { Text("Server Test") }) },
    ) { inner ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(inner)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            SectionCard(title = "Target") {
                Text(
                    settings.baseUrl, color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp, fontFamily = FontFamily.Monospace,
                )
                Text("API path: ${settings.apiPath}", color = SubtleText, fontSize = 12.sp)
                Text("Video: ${settings.videoPath}", color = SubtleText, fontSize = 12.sp)
            }

            // ---- Running ----
            if (mine && run.running) {
                SectionCard {
                    if (serverPhase) {
                        CircularProgressIndicator(
                            strokeWidth = 2.5.dp, modifier = Modifier.padding(vertical = 4.dp),
                        )
                        Text(run.message, color = SubtleText)
                    } else {
                        StartingIndicator(run.message)
                    }
                }
            }
            // Failures are shown here only for a standalone SERVER run. A failed COMPLETE run gets
            // no error card on this screen.
            if (run.kind == RunKind.SERVER && run.phase == RunPhase.FAILED) {
                ErrorCard(run.error ?: "Test failed")
            }

            // ---- A. Reachability ----
            SectionCard(
                title = "A. Server reachability",
                trailing = result?.let { { okPill(it.reachability.ok, it.reachability.outcome == Outcome.PARTIAL) } },
            ) {
                // r is null before any run and whenever the current run is not SERVER or COMPLETE.
                val r = result?.reachability
                if (r == null) {
                    Text("Not run yet.", color = SubtleText, fontSize = 13.sp)
                } else {
                    r.steps.forEach { StepRow(it) }
                    r.ip?.let { KeyValueRow("Resolved IP(s)", it) }
                    // Long certificate names are cut to their first 60 characters to keep the row
                    // narrow.
                    r.tlsSubject?.let { KeyValueRow("Cert subject", it.take(60)) }
                    r.tlsIssuer?.let { KeyValueRow("Cert issuer", it.take(60)) }
                    r.tlsExpires?.let { KeyValueRow("Cert expires", it) }
                }
            }

            // ---- B. API ----
            SectionCard(
                title = "B. API connectivity",
                trailing = result?.let { { okPill(it.api.ok, it.api.ok) } },
            ) {
                val a = result?.api
                if (a == null) {
                    Text("Not run yet.", color = SubtleText, fontSize = 13.sp)
                } else {
                    Text(a.url, color = SubtleText, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
                    KeyValueRow("HTTP status", a.combinedStatus)
                    a.network?.let { KeyValueRow("Network", it) }
                    // A missing latency or size shows as "—" rather than hiding the row, so the
                    // layout stays stable.
                    KeyValueRow("Response time", a.totalLatencyMs?.let { "$it ms" } ?: "—")
                    KeyValueRow("Body size", a.bodySizeBytes?.let { formatBytes(it) } ?: "—")
                    a.failureCategory?.let { KeyValueRow("Failure type", it) }
                    // Blank error strings are skipped so that an empty red line is never drawn.
                    a.error?.takeIf { it.isNotBlank() }?.let { Text(it, color = FailRed, fontSize = 13.sp) }
                    a.samplePreview?.takeIf { it.isNotBlank() }?.let {
                        Spacer(Modifier.height(4.dp))
                        Text("Body preview", color = SubtleText, fontSize = 12.sp)
                        Text(
                            it, color = MaterialTheme.colorScheme.onSurface, fontSize = 12.sp,
                            fontFamily = FontFamily.Monospace,
                        )
                    }
                }
            }

            // ---- C. Video ----
            val v = result?.video
            // As in the API card, ok is passed for both arguments, so this pill is only ever OK or
            // Failed, never Issues.
            SectionCard(
                title = "C. Advertising video download",
                trailing = v?.let { { okPill(it.ok, it.ok) } },
            ) {
                when {
                    v == null -> Text("Not run yet.", color = SubtleText, fontSize = 13.sp)
                    // The progress indicator wins over the stored result while this screen's run
                    // is still downloading. v is already non-null in this branch, so the earlier
                    // null check must stay first.
                    mine && run.downloadingVideo -> VideoProgressIndicator(run, actionLabel = "Downloading")
                    else -> VideoResultBlock(v)
                }
            }

            // ---- Action ----
            if (run.running && run.kind == RunKind.SERVER) {
                // Cancel is offered only for a SERVER run. A running COMPLETE run falls to the
                // else branch, where the start button is disabled.
                CancelButton(onCancel = vm::cancel)
            } else {
                PrimaryActionButton(
                    text = "Start Server Test",
                    onClick = vm::start,
                    enabled = !run.running,
                    icon = Icons.Filled.Dns,
                )
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * ok takes precedence, so partial only matters when ok is false: OK is green, Issues is amber, and
 * Failed is red.
 */
@Composable
private fun okPill(ok: Boolean, partial: Boolean) {
    if (ok) StatusPill("OK", PassGreen) else if (partial) StatusPill("Issues", WarnAmber) else StatusPill("Failed", FailRed)
}
