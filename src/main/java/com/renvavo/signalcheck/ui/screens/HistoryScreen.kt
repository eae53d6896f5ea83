/*
 * Shows the saved network test reports from a view model and lets the user open one, tick several
 * to compare, or export them as CSV. The ticked report ids live in one piece of saveable state
 * inside HistoryScreen. The top bar reads that state for its subtitle, the Compare button and the
 * export action, and each HistoryItem row adds or removes its own id. While the reports value is
 * null a spinner shows, and an empty list shows a hint instead of rows.
 */
package com.renvavo.signalcheck.ui.screens

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.components.StatusPill
import com.renvavo.signalcheck.ui.theme.color
import com.renvavo.signalcheck.ui.theme.verdictOf
import com.renvavo.signalcheck.ui.viewmodel.HistoryViewModel
import com.renvavo.signalcheck.util.Fmt

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    onOpenReport: (Long) -> Unit,
    onCompare: (List<Long>) -> Unit,
) {
    val container = LocalAppContainer.current
    // The factory builds the view model from the app container taken from the composition local,
    // and viewModel returns the same instance to later recompositions.
    val vm: HistoryViewModel = viewModel(
        factory = viewModelFactory { initializer { HistoryViewModel(container) } },
    )
    // A null value is treated below as still loading, which is a different case from an empty
    // history.
    val reports by vm.reports.collectAsStateWithLifecycle()
    // The ids are a List so they keep the order they were ticked in. rememberSaveable keeps the
    // selection when the screen is recreated.
    val selected = rememberSaveable { mutableStateOf<List<Long>>(emptyList()) }
    // This context shows the export message when the download icon is tapped.
    val ctx = LocalContext.current

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text(
                            "History",
                            style = MaterialTheme.typography.headlineMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        // The subtitle changes from the instruction to a count once anything is
                        // ticked, so ticking three reports shows "3 selected".
                        Text(
                            if (selected.value.isEmpty()) "Select two tests to compare"
                            else "${selected.value.size} selected",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                },
                actions = {
                    if (selected.value.size >= 2) {
                        // This button appears only when two or more ids are ticked. The whole list
                        // goes to onCompare in tick order, so three ticks pass a list of three
                        // ids.
                        TextButton(onClick = { onCompare(selected.value) }) {
                            Text("Compare (${selected.value.size})")
                        }
                    }
                    IconButton(onClick = { vm.exportCsv(selected.value) { Toast.makeText(ctx, it, Toast.LENGTH_LONG).show() } }) {
                        // The enclosing button passes the current selection to exportCsv even when
                        // it is empty. It shows whatever text the view model hands back as a long
                        // toast, using the context captured above.
                        Icon(Icons.Default.Download, contentDescription = "Export CSV")
                    }
                },
            )
        },
    ) { pad ->
        val list = reports
        // The reports have not arrived yet. return@Scaffold leaves the content lambda early, so
        // neither the empty hint nor the list is composed.
        if (list == null) {
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(pad),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }
            return@Scaffold
        }
        // History has loaded but holds no entries, so a message replaces the list.
        if (list.isEmpty()) {
            Box(
                Modifier
                    .fillMaxSize()
                    .padding(pad)
                    .padding(24.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "No saved tests yet. Completed network tests appear here.",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            return@Scaffold
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(pad),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The hint is the first lazy item, so it scrolls away together with the rows.
            item {
                Text(
                    "Tap a test to open it, tick tests to compare.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Keying rows by report id keeps each row tied to its own report when items are added,
            // removed or reordered.
            items(list, key = { it.id }) { report ->
                HistoryItem(
                    report = report,
                    checked = selected.value.contains(report.id),
                    onClick = { onOpenReport(report.id) },
                    onToggle = {
                        selected.value = if (selected.value.contains(report.id)) {
                            // Unticking removes just this report's id and leaves the others in
                            // their order.
                            selected.value - report.id
                        } else {
                            // Ticking appends to the end, and the contains check above means an id
                            // is never added twice.
                            selected.value + report.id
                        }
                    },
                )
            }
        }
    }
}

/**
 * Tapping the card opens the report through onClick, while the checkbox calls only onToggle, so
 * selecting and opening stay separate. The checked state is owned by the caller and passed in.
 */
@Composable
private fun HistoryItem(
    report: TestReportEntity,
    checked: Boolean,
    onClick: () -> Unit,
    onToggle: () -> Unit,
) {
    // verdictOf can yield null for a stored verdict. In that case no status pill is drawn at the
    // end of the first row.
    val verdict = verdictOf(report.verdict)
    SectionCard(modifier = Modifier.clickable(onClick = onClick)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = checked, onCheckedChange = { onToggle() })
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    report.location.displayName,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Only include the location fields that are filled in.
                val sub = listOfNotNull(
                    report.location.standeeId.takeIf { it.isNotBlank() }?.let { "Standee $it" },
                    report.location.floor.takeIf { it.isNotBlank() }?.let { "Floor $it" },
                ).joinToString(" · ")
                // If neither standee id nor floor is filled in, the joined text is empty and the
                // line is skipped. With standee "12" and floor "3" it reads "Standee 12 · Floor
                // 3".
                if (sub.isNotBlank()) {
                    Text(
                        sub,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                Text(
                    Fmt.dateTime(report.timestamp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            verdict?.let {
                StatusPill(it.name, it.color())
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            // The metrics row spreads download, upload, ping and then operator with network type
            // across the card width.
            Text("↓ ${Fmt.mbps(report.downloadMbps)}", style = MaterialTheme.typography.bodySmall)
            Text("↑ ${Fmt.mbps(report.uploadMbps)}", style = MaterialTheme.typography.bodySmall)
            Text(Fmt.ms(report.pingMs), style = MaterialTheme.typography.bodySmall)
            // A null operator name is shown as a dash, followed by a space and the network type.
            Text(
                "${report.operatorName ?: "–"} ${report.networkType}",
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
