/*
 * Shows a screen that compares saved test reports side by side. ROWS pairs each row label with a
 * function that turns a report entity into that row's display text. CompareScreen gets a view
 * model for the id list, collects its reports, and shows a spinner while that value is null. Once
 * loaded, it places the list inside a scrollable card. Cell draws one fixed-size table cell whose
 * size and style depend on its header and muted flags.
 */
package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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

import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.viewmodel.CompareViewModel
import com.renvavo.signalcheck.util.Fmt

/**
 * Each entry is a label plus an extractor. Only the lambdas written here substitute "–"
 * themselves: for a blank standee ID or floor, and for a null operator, drop count or video
 * result. The remaining rows pass raw values to Fmt helpers.
 */
internal val ROWS: List<Pair<String, (TestReportEntity) -> String>> = listOf(
    "Recommendation" to { r -> r.verdict },
    "Tested" to { r -> Fmt.dateTime(r.timestamp) },
    "Standee ID" to { r -> r.location.standeeId.ifBlank { "–" } },
    "Floor" to { r -> r.location.floor.ifBlank { "–" } },
    "Operator" to { r -> r.operatorName ?: "–" },
    "Network" to { r -> r.networkType },
    "Signal (avg)" to { r -> Fmt.dbmD(r.signalAvgDbm) },
    "Download" to { r -> Fmt.mbps(r.downloadMbps) },
    "Upload" to { r -> Fmt.mbps(r.uploadMbps) },
    "Ping" to { r -> Fmt.ms(r.pingMs) },
    "Jitter" to { r -> Fmt.ms(r.jitterMs) },
    "Packet loss" to { r -> Fmt.pct(r.packetLossPct) },
    "Uptime" to { r -> Fmt.pct(r.uptimePct) },
    "Drops" to { r -> r.networkDrops?.toString() ?: "–" },
    "Stability duration" to { r -> Fmt.seconds(r.stabilityDurationSec) },
    "API success" to { r -> Fmt.pct(r.apiSuccessRatePct) },
    "API response" to { r -> Fmt.ms(r.apiAvgMs) },
    "Video download" to { r -> when (r.videoSuccess) { true -> "OK"; false -> "Failed"; null -> "–" } },
    "Video speed" to { r -> Fmt.mbps(r.videoMbps) },
)

/**
 * Side-by-side comparison of the saved test reports with the given [ids].
 *
 * The first column labels the metric row; one column per report.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CompareScreen(ids: List<Long>, onBack: () -> Unit) {
    val container = LocalAppContainer.current
    // The key is built from the joined ids, so ids [3, 7] give "compare-3,7". A different
    // selection, or the same ids in another order, gets its own view model instead of reusing a
    // cached one. The factory captures container and ids only when that instance is first created.
    val vm: CompareViewModel = viewModel(
        key = "compare-${ids.joinToString(",")}",
        factory = viewModelFactory { initializer { CompareViewModel(container, ids) } }
    )
    // A null value is treated below as "not loaded yet".
    val reports by vm.reports.collectAsStateWithLifecycle()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Compare Tests") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { pad ->
        val list = reports
        // Copying the delegated state into a local val lets this null check smart-cast list to
        // non-null, which a delegated property cannot do.
        if (list == null) {
            Box(Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Leaves the content lambda early, so the table is never composed while loading.
            return@Scaffold
        }

        // The Scaffold padding is applied before verticalScroll to keep content clear of the top
        // bar. The 16dp padding after it lies inside the scrolled content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The list is passed as loaded, including when it is empty.
            SectionCard { CompareSectionContent(list) }
        }
    }
}

// Fixed-size table cell; header cells are taller and bold, muted cells use the variant color.
@Composable
internal fun Cell(
    text: String,
    header: Boolean = false,
    width: Int = 150,
    muted: Boolean = false,
) {
    // Header cells are 56dp tall and body cells 40dp. With 8dp vertical padding, a body cell
    // leaves 24dp for text. Width is given in dp units, 150 by default, and text past two lines is
    // cut off.
    Text(
        text = text,
        modifier = Modifier
            .width(width.dp)
            .height(if (header) 56.dp else 40.dp)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        style = if (header) MaterialTheme.typography.titleSmall
                else MaterialTheme.typography.bodySmall,
        fontWeight = if (header) FontWeight.Bold else FontWeight.Normal,
        color = if (muted) MaterialTheme.colorScheme.onSurfaceVariant
                else MaterialTheme.colorScheme.onSurface,
        maxLines = 2,
    )
}
