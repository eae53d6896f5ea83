/*
 * Renders the server test screen from a TestViewModel's run and settings flows, and starts or
 * cancels server runs through that view model. Server-only and complete runs share one run state.
 * Results and the progress card appear only when the run kind is SERVER or COMPLETE, while the
 * error card and the cancel button react only to SERVER runs. The reachability, API and video
 * cards all read the same server result and take their status pill from okPill, or show
 * placeholder text until a result exists.
 */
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
import com.renvavo.signalcheck.testing.RunKind
import com.renvavo.signalcheck.testing.RunPhase
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.CancelButton
import com.renvavo.signalcheck.ui.components.ErrorCard
import com.renvavo.signalcheck.ui.components.InfoRow
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.components.StartingIndicator
import com.renvavo.signalcheck.ui.components.StatusPill
import com.renvavo.signalcheck.ui.theme.FailRed
import com.renvavo.signalcheck.ui.theme.PassGreen
import com.renvavo.signalcheck.ui.theme.SubtleText
import com.renvavo.signalcheck.ui.theme.WarnAmber
import com.renvavo.signalcheck.ui.viewmodel.TestViewModel
import com.renvavo.signalcheck.util.Fmt

/**
 * Builds the view model through a factory that hands it the container from LocalAppContainer, so
 * that container must be provided above this composable.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ServerTestScreen() {
    val container = LocalAppContainer.current
    val vm: TestViewModel = viewModel(
        factory = viewModelFactory { initializer { TestViewModel(container) } }
    )
    // The State object is kept alongside the delegated value because the video content is given
    // the State itself rather than a snapshot of the run.
    val runState = vm.run.collectAsStateWithLifecycle()
    val run by runState
    val settings by vm.settings.collectAsStateWithLifecycle()

    // A run of any other kind leaves result null, so every card shows its not-run text even while
    // that run is still going.
    val mine = run.kind == RunKind.SERVER || run.kind == RunKind.COMPLETE
    val result = if (mine) run.server else null
    val phaseSet = setOf(RunPhase.ACQUIRING, RunPhase.DNS, RunPhase.HTTPS, RunPhase.API, RunPhase.VIDEO)
    // Inside these phases the running card shows a spinner with the phase label; any other phase
    // of a running run falls to StartingIndicator.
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
                // Settings are null until loaded, so orEmpty leaves these lines blank or showing
                // only their labels instead of throwing.
                Text(
                    settings?.signageBaseUrl.orEmpty(), color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp, fontFamily = FontFamily.Monospace,
                )
                Text("API path: ${settings?.healthPath.orEmpty()}", color = SubtleText, fontSize = 12.sp)
                Text("Video: ${settings?.videoUrl.orEmpty()}", color = SubtleText, fontSize = 12.sp)
            }

            // ---- Running ----
            if (mine && run.running) {
                SectionCard {
                    if (serverPhase) {
                        CircularProgressIndicator(
                            strokeWidth = 2.5.dp, modifier = Modifier.padding(vertical = 4.dp),
                        )
                        Text(run.phaseLabel, color = SubtleText)
                    } else {
                        StartingIndicator(run.phaseLabel)
                    }
                }
            }
            // Only a failed SERVER run shows this card, so a failed COMPLETE run is not reported
            // here; with no message the text falls back to Test failed.
            if (run.kind == RunKind.SERVER && run.phase == RunPhase.FAILED) {
                ErrorCard(run.error ?: "Test failed")
            }

            // ---- A. Reachability ----
            SectionCard(
                title = "A. Server reachability",
                // Some failed HTTPS attempts next to a successful one give Issues.
                trailing = result?.let { { okPill(it.dnsOk && it.httpsOk && it.reachabilityFailures == 0, it.httpsOk) } },
            ) {
                val r = result
                if (r == null) {
                    Text("Not run yet.", color = SubtleText, fontSize = 13.sp)
                } else {
                    // Each row shows the measured value on success, else the recorded error, else
                    // Failed.
                    InfoRow("DNS lookup", if (r.dnsOk) Fmt.msL(r.dnsMs) else r.dnsError ?: "Failed")
                    InfoRow("HTTPS", if (r.httpsOk) "HTTP ${r.serverHttpStatus ?: "—"}" else r.httpsError ?: "Failed")
                    InfoRow("Connect / TLS", "${Fmt.msL(r.connectMs)} / ${Fmt.msL(r.tlsMs)}")
                    InfoRow("Server response", Fmt.msL(r.serverResponseMs))
                    // For example, 1 failed attempt out of 5 with no timeouts reads 1/5 (0
                    // timeouts), and if HTTPS succeeded the pill turns amber Issues instead of OK.
                    InfoRow("Failed attempts", "${r.reachabilityFailures}/${r.reachabilityAttempts} (${r.reachabilityTimeouts} timeouts)")
                    // The row is left out entirely when no addresses were resolved.
                    if (r.resolvedAddresses.isNotEmpty()) InfoRow("Resolved IP(s)", r.resolvedAddresses.joinToString())
                }
            }

            // ---- B. API ----
            SectionCard(
                title = "B. API connectivity",
                trailing = result?.let { { okPill(it.apiReachable, it.apiReachable) } },
            ) {
                // Because apiReachable is passed as both pill arguments, this card's pill is only
                // ever OK or Failed, never Issues.
                val a = result
                if (a == null) {
                    Text("Not run yet.", color = SubtleText, fontSize = 13.sp)
                } else {
                    Text(a.apiUrl, color = SubtleText, fontSize = 12.sp, fontFamily = FontFamily.Monospace)
                    InfoRow("HTTP status", a.apiLastStatus?.toString() ?: "—")
                    // A missing latency shows as "—" rather than hiding the row, so the
                    // layout stays stable.
                    InfoRow("Response time", a.apiAvgMs?.let { Fmt.ms(it) } ?: "—")
                    // The rate is formatted by Fmt.pct and set against the total request count,
                    // with timeouts counted separately in brackets.
                    InfoRow("Success rate", "${Fmt.pct(a.apiSuccessRatePct)} of ${a.apiRequests} (${a.apiTimeouts} timeouts)")
                    // Blank errors are dropped, so an empty message adds no red line.
                    a.apiError?.takeIf { it.isNotBlank() }?.let { Text(it, color = FailRed, fontSize = 13.sp) }
                }
            }

            // ---- C. Video ----
            val v = result?.video
            // As with the API card, success is passed as both pill arguments, so the pill is green
            // on a successful download and red otherwise.
            SectionCard(
                title = "C. Advertising video download",
                trailing = v?.let { { okPill(it.success, it.success) } },
            ) {
                // On the else branch v may still be null while this screen's run is in the VIDEO
                // phase; VideoResultContent returns content that is then invoked with this card's
                // scope as receiver.
                when {
                    // While this screen's run is downloading, the card shows its progress even
                    // before any result exists.
                    v == null && !(mine && run.phase == RunPhase.VIDEO) -> Text("Not run yet.", color = SubtleText, fontSize = 13.sp)
                    else -> VideoResultContent(mine, runState, v)(this)
                }
            }

            // ---- Action ----
            if (run.running && run.kind == RunKind.SERVER) {
                // Cancel replaces the start button only while a SERVER run is running.
                CancelButton(onCancel = vm::cancel)
            } else {
                // A running run of another kind shows this button disabled, since this screen
                // offers no cancel for it.
                PrimaryActionButton(
                    text = "Start Server Test",
                    onClick = vm::startServer,
                    enabled = !run.running,
                    icon = Icons.Filled.Dns,
                )
            }
            Spacer(Modifier.height(8.dp))
        }
    }
}

@Composable
private fun okPill(ok: Boolean, partial: Boolean) {
    // ok takes precedence over partial; with neither set, the pill is red Failed.
    if (ok) StatusPill("OK", PassGreen) else if (partial) StatusPill("Issues", WarnAmber) else StatusPill("Failed", FailRed)
}
