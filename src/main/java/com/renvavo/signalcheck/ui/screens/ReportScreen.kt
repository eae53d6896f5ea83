/*
 * Shows one saved signal-test report and lets the user delete it or export it as a PDF or CSV.
 * ReportScreen gets a ReportViewModel tied to the report id and collects its details. While the
 * details are null it shows a spinner. Once they arrive, ReportBody lays them out as section cards
 * and charts. The export and share buttons call the view model with a shared toast callback, and
 * deleting requires a confirmation dialog first.
 */
package com.renvavo.signalcheck.ui.screens

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.filled.DeleteOutline
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvavo.signalcheck.data.repo.ReportDetails
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.CheckRow
import com.renvavo.signalcheck.ui.components.ChartCard
import com.renvavo.signalcheck.ui.components.InfoRow
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.components.VerdictBanner
import com.renvavo.signalcheck.ui.theme.BrandTeal
import com.renvavo.signalcheck.ui.theme.verdictOf
import com.renvavo.signalcheck.ui.viewmodel.ReportViewModel
import com.renvavo.signalcheck.util.Fmt
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReportScreen(
    id: Long,
    onBack: () -> Unit,
) {
    val container = LocalAppContainer.current
    // The key makes the ViewModel store keep a separate instance for each report id. Without it,
    // opening a second report could reuse the ViewModel built for the first id. The factory runs
    // only when no instance exists yet for that key.
    val vm: ReportViewModel = viewModel(
        key = "report-$id",
        factory = viewModelFactory { initializer { ReportViewModel(container, id) } },
    )
    // Stays null until the view model has loaded the report. The null case drives the spinner
    // further down.
    val details by vm.details.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    // This flag is held with plain remember, so it is lost if the activity is recreated, and an
    // open dialog would then close.
    val confirmDelete = remember { mutableStateOf(false) }
    // Keyed on the context so every view-model call receives the same lambda until the context
    // changes. Messages use the long toast duration.
    val toast: (String) -> Unit = remember(ctx) {
        { msg: String -> Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show() }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Test report") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    IconButton(onClick = { vm.shareText(ctx, toast) }) {
                        Icon(Icons.Filled.Share, contentDescription = "Share summary")
                    }
                    IconButton(onClick = { confirmDelete.value = true }) {
                        Icon(Icons.Filled.DeleteOutline, contentDescription = "Delete")
                    }
                },
            )
        },
    ) { pad ->
        val d = details
        // Only the loading state is handled here. There is no separate empty or error layout.
        if (d == null) {
            Box(Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            ReportBody(
                d = d,
                modifier = Modifier.padding(pad),
                onSavePdf = { vm.savePdf(toast) },
                onSharePdf = { vm.sharePdf(toast) },
                onCsv = { vm.shareCsv(toast) },
            )
        }
    }

    // The dialog is drawn outside the Scaffold and appears only while the flag is true.
    if (confirmDelete.value) {
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            confirmButton = {
                TextButton(onClick = { confirmDelete.value = false; vm.delete(onBack) }) {
                    Text("Delete")
                }
            },
            dismissButton = { TextButton(onClick = { confirmDelete.value = false }) { Text("Cancel") } },
            title = { Text("Delete this report?") },
            text = { Text("The saved report history and any generated PDF/CSV cache for this test will be removed.") },
        )
    }
}

@Composable
private fun ReportBody(
    d: ReportDetails,
    modifier: Modifier,
    onSavePdf: () -> Unit,
    onSharePdf: () -> Unit,
    onCsv: () -> Unit,
) {
    // These are local shortcuts; every section reads from the report and its location.
    val r = d.report
    val loc = r.location
    Column(
        modifier = modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        // verdictOf can return null, and in that case the banner is left out completely.
        verdictOf(r.verdict)?.let { VerdictBanner(it, r.summary) }

        SectionCard(title = "Installation location") {
            InfoRow("Location", loc.locationName)
            InfoRow("Mall / Station", loc.venueName)
            InfoRow("Floor", loc.floor)
            InfoRow("Standee ID", loc.standeeId)
            InfoRow("Installation point", loc.installationPoint)
            InfoRow("Technician", loc.technicianName)
            // GPS is shown only when both coordinates exist. Locale.US forces a dot decimal
            // separator with six places, so 12.9716 and 77.5946 appear as "12.971600, 77.594600".
            if (loc.latitude != null && loc.longitude != null) {
                InfoRow("GPS", "%.6f, %.6f".format(Locale.US, loc.latitude, loc.longitude))
            }
            InfoRow("Tested", Fmt.dateTime(r.timestamp))
        }

        SectionCard(title = "Cellular network") {
            // Uses the operator stored on the report and falls back to the one saved with the
            // location.
            InfoRow("Operator", r.operatorName ?: loc.networkOperator)
            InfoRow("SIM slot", r.simSlot?.toString() ?: "Not Available")
            InfoRow("Technology", r.networkType)
            InfoRow("Signal (avg)", Fmt.dbmD(r.signalAvgDbm) + " " + r.signalMetric)
            InfoRow(
                "Signal range",
                if (r.signalMinDbm != null) "${r.signalMinDbm} to ${r.signalMaxDbm} dBm" else "Not Available",
            )
            // Lowercases the quality and then capitalises its first letter, so "GOOD" becomes
            // "Good".
            InfoRow("Quality", r.signalQuality.lowercase().replaceFirstChar { it.uppercase() })
        }

        SectionCard(title = "Internet performance") {
            InfoRow("Download", Fmt.mbps(r.downloadMbps))
            InfoRow("Upload", Fmt.mbps(r.uploadMbps))
            InfoRow("Ping", Fmt.ms(r.pingMs))
            InfoRow("Jitter", Fmt.ms(r.jitterMs))
            InfoRow("Packet loss", Fmt.pct(r.packetLossPct))
        }

        SectionCard(title = "Network stability") {
            InfoRow("Duration", Fmt.seconds(r.stabilityDurationSec))
            InfoRow("Uptime", Fmt.pct(r.uptimePct))
            InfoRow("Network drops", r.networkDrops?.toString() ?: "Not Available")
            InfoRow("Failed probes", r.failedProbes?.toString() ?: "Not Available")
            InfoRow("Longest outage", Fmt.seconds(r.longestOutageSec))
        }
        // A chart is drawn only when its series has samples. Null entries stay null after the
        // conversion to Float.
        if (d.latencySeries.isNotEmpty()) {
            ChartCard("Latency during stability test", d.latencySeries.map { it?.toFloat() }, "ms")
        }
        if (d.signalSeries.isNotEmpty()) {
            ChartCard(
                "Signal during stability test",
                d.signalSeries.map { it?.toFloat() },
                "dBm",
                color = BrandTeal,
            )
        }

        SectionCard(title = "Signage server connectivity") {
            // The timing is appended only when DNS succeeded. A false or null result falls through
            // to Fmt.yesNo.
            InfoRow("DNS", if (r.dnsOk == true) "OK · ${Fmt.msL(r.dnsMs)}" else Fmt.yesNo(r.dnsOk))
            InfoRow("HTTPS", Fmt.yesNo(r.httpsOk))
            InfoRow("Server response", Fmt.msL(r.serverResponseMs))
            InfoRow("API reachable", Fmt.yesNo(r.apiReachable))
            InfoRow("API status", r.apiHttpStatus?.toString() ?: "Not Available")
            InfoRow("API response", Fmt.ms(r.apiAvgMs))
            InfoRow("API success rate", Fmt.pct(r.apiSuccessRatePct))
            InfoRow(
                "Video download",
                when (r.videoSuccess) {
                    true -> "Successful"
                    false -> "Failed"
                    null -> "Not tested"
                },
            )
            InfoRow(
                "Video size / time",
                Fmt.bytes(r.videoSizeBytes) + " / " + (r.videoDurationMs?.let { Fmt.num(it / 1000.0) + " s" } ?: "–"),
            )
            InfoRow("Video speed", Fmt.mbps(r.videoMbps))
            InfoRow("Interruptions", r.videoInterruptions?.toString() ?: "Not Available")
            InfoRow("Integrity", r.videoIntegrity ?: "Not Available")
        }

        SectionCard(title = "Assessment checks") {
            // Each check gets one row, in the order the details list holds them.
            d.checks.forEach { CheckRow(it) }
        }

        if (d.notes.isNotEmpty()) {
            SectionCard(title = "Notes") {
                d.notes.forEach {
                    Text(
                        "• $it",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }

        if (d.extras.isNotEmpty()) {
            SectionCard(title = "Technical details") {
                // Each extras entry is split into a label and a value and shown as one info row.
                d.extras.forEach { (k, v) -> InfoRow(k, v) }
            }
        }

        SectionCard(title = "Device") {
            InfoRow("Device", r.deviceModel)
            InfoRow("App version", r.appVersion)
            InfoRow("Sync", r.syncState)
        }

        // These buttons call the callbacks passed in from ReportScreen, which forward to the view
        // model's export methods.
        PrimaryActionButton(
            text = "Export PDF to Downloads",
            onClick = onSavePdf,
            icon = Icons.Filled.Download,
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons have weight 1f, so they split the row's width evenly.
            OutlinedButton(onClick = onSharePdf, modifier = Modifier.weight(1f)) {
                Icon(Icons.Filled.Share, contentDescription = null)
                Text(" Share PDF")
            }
            OutlinedButton(onClick = onCsv, modifier = Modifier.weight(1f)) { Text("Export CSV") }
        }
        // Leaves a gap under the last buttons at the end of the scrolled content.
        Spacer(Modifier.height(8.dp))
    }
}
