/*
 * Renders an admin form that edits an AppSettings draft and writes it back through
 * SettingsViewModel. The view model's settings flow seeds the draft once. After that, every edit
 * replaces the whole draft with a copy built by the setter of a field from the SECTIONS table.
 * FieldEditor picks a widget per field type, and numeric widgets keep their own text so that only
 * parseable values reach the draft. Save persists the current draft. Reset replaces the draft with
 * defaults and bumps formVersion so numeric widgets drop their local text.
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.data.settings.Thresholds
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.viewmodel.SettingsViewModel

/**
 * Copies the settings with the nested thresholds replaced by f applied to the current ones, so a
 * setter that changes passDownloadMbps leaves every other threshold and top-level field as it was.
 */
private fun withThresholds(s: AppSettings, f: (Thresholds) -> Thresholds) = s.copy(thresholds = f(s.thresholds))

/**
 * Ordered table of section title to fields, drawn in this order below the General card. Each field
 * pairs a getter with a setter that returns a new AppSettings through copy. IntF ranges bound
 * accepted input: Parallel streams takes 1..8, so typing 9 is rejected. The signal ranges are
 * negative dBm spans such as -140..-44. DoubleF fields carry no range; FieldEditor only requires
 * them to be non-negative.
 */
private val SECTIONS: List<Pair<String, List<Field>>> = listOf(
    "Signage server" to listOf(
        TextF("Server base URL", { it.signageBaseUrl }, { s, v -> s.copy(signageBaseUrl = v) }),
        TextF("Health API path", { it.healthPath }, { s, v -> s.copy(healthPath = v) }),
        TextF("Sample advert video URL", { it.videoUrl }, { s, v -> s.copy(videoUrl = v) }),
        TextF("Video SHA-256 (optional)", { it.videoSha256 }, { s, v -> s.copy(videoSha256 = v) }),
        IntF("Health API requests (reachability)", 3..50, { it.apiReachabilityRequests }, { s, v -> s.copy(apiReachabilityRequests = v) }),
        IntF("API probe interval during stability (s)", 5..120, { it.apiProbeIntervalSec }, { s, v -> s.copy(apiProbeIntervalSec = v) }),
        BoolF(
            "Health API is mandatory",
            "If off, an unreachable health API gives WARNING instead of FAIL.",
            { it.requireHealthApi }, { s, v -> s.copy(requireHealthApi = v) }
        )
    ),
    "Internet test endpoints" to listOf(
        TextF("Download URL ({bytes} = size)", { it.speedDownloadUrl }, { s, v -> s.copy(speedDownloadUrl = v) }),
        TextF("Upload URL", { it.speedUploadUrl }, { s, v -> s.copy(speedUploadUrl = v) }),
        TextF("Latency probe URL", { it.latencyProbeUrl }, { s, v -> s.copy(latencyProbeUrl = v) }),
        IntF("Download / upload phase length (s)", 5..60, { it.speedPhaseSec }, { s, v -> s.copy(speedPhaseSec = v) }),
        IntF("Parallel streams", 1..8, { it.parallelStreams }, { s, v -> s.copy(parallelStreams = v) }),
        IntF("Default stability duration (s)", 30..3600, { it.defaultStabilitySec }, { s, v -> s.copy(defaultStabilitySec = v) })
    ),
    "PASS targets / FAIL limits" to listOf(
        DoubleF("PASS download ≥ (Mbps)", { it.thresholds.passDownloadMbps }, { s, v -> withThresholds(s) { it.copy(passDownloadMbps = v) } }),
        DoubleF("FAIL download < (Mbps)", { it.thresholds.failDownloadMbps }, { s, v -> withThresholds(s) { it.copy(failDownloadMbps = v) } }),
        DoubleF("PASS upload ≥ (Mbps)", { it.thresholds.passUploadMbps }, { s, v -> withThresholds(s) { it.copy(passUploadMbps = v) } }),
        DoubleF("FAIL upload < (Mbps)", { it.thresholds.failUploadMbps }, { s, v -> withThresholds(s) { it.copy(failUploadMbps = v) } }),
        DoubleF("PASS ping < (ms)", { it.thresholds.passPingMs }, { s, v -> withThresholds(s) { it.copy(passPingMs = v) } }),
        DoubleF("FAIL ping ≥ (ms)", { it.thresholds.failPingMs }, { s, v -> withThresholds(s) { it.copy(failPingMs = v) } }),
        DoubleF("PASS packet loss < (%)", { it.thresholds.passPacketLossPct }, { s, v -> withThresholds(s) { it.copy(passPacketLossPct = v) } }),
        DoubleF("FAIL packet loss ≥ (%)", { it.thresholds.failPacketLossPct }, { s, v -> withThresholds(s) { it.copy(failPacketLossPct = v) } }),
        DoubleF("PASS uptime ≥ (%)", { it.thresholds.passUptimePct }, { s, v -> withThresholds(s) { it.copy(passUptimePct = v) } }),
        DoubleF("FAIL uptime < (%)", { it.thresholds.failUptimePct }, { s, v -> withThresholds(s) { it.copy(failUptimePct = v) } }),
        DoubleF("Max API response for PASS (ms)", { it.thresholds.maxApiResponseMs }, { s, v -> withThresholds(s) { it.copy(maxApiResponseMs = v) } }),
        BoolF("Require Airtel", "Warn when the tested SIM is not Airtel.", { it.requireAirtel }, { s, v -> s.copy(requireAirtel = v) })
    ),
    "Signal quality thresholds (dBm)" to listOf(
        IntF("LTE RSRP excellent ≥", -140..-44, { it.thresholds.lteExcellent }, { s, v -> withThresholds(s) { it.copy(lteExcellent = v) } }),
        IntF("LTE RSRP good ≥", -140..-44, { it.thresholds.lteGood }, { s, v -> withThresholds(s) { it.copy(lteGood = v) } }),
        IntF("LTE RSRP fair ≥", -140..-44, { it.thresholds.lteFair }, { s, v -> withThresholds(s) { it.copy(lteFair = v) } }),
        IntF("5G SS-RSRP excellent ≥", -156..-31, { it.thresholds.nrExcellent }, { s, v -> withThresholds(s) { it.copy(nrExcellent = v) } }),
        IntF("5G SS-RSRP good ≥", -156..-31, { it.thresholds.nrGood }, { s, v -> withThresholds(s) { it.copy(nrGood = v) } }),
        IntF("5G SS-RSRP fair ≥", -156..-31, { it.thresholds.nrFair }, { s, v -> withThresholds(s) { it.copy(nrFair = v) } })
    )
)

/**
 * Admin settings. Edits are held locally in a draft and persisted in a single save.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(onBack: () -> Unit) {
    // The container from the composition local is captured by the factory initializer, which
    // builds SettingsViewModel when no instance exists yet for this owner.
    val container = LocalAppContainer.current
    val vm: SettingsViewModel = viewModel(factory = viewModelFactory { initializer { SettingsViewModel(container) } })
    // Nullable until the first settings are loaded; collection runs only while the lifecycle is at
    // least STARTED.
    val saved by vm.settings.collectAsStateWithLifecycle()
    // Null means nothing has been loaded yet, which shows a spinner; afterwards this holds every
    // unsaved edit.
    var draft by remember { mutableStateOf<AppSettings?>(null) }
    // Incremented only after a reset to defaults; NumberField keys its remembered text on this
    // value.
    var formVersion by remember { mutableIntStateOf(0) }
    var confirmReset by remember { mutableStateOf(false) }
    val ctx = LocalContext.current

    // Seed the draft once from the first loaded settings.
    LaunchedEffect(saved) {
        // Later emissions of saved, including the one that may follow a save, leave the draft
        // alone because it is no longer null, so in-progress edits are not overwritten.
        if (draft == null && saved != null) draft = saved
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Settings") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { pad ->
        val d = draft
        // Copying the draft into a local val lets it smart-cast to non-null; return@Scaffold ends
        // the content lambda after the spinner.
        if (d == null) {
            Box(Modifier.fillMaxSize().padding(pad), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            return@Scaffold
        }
        Column(
            Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            SectionCard(title = "General") {
                OutlinedTextField(
                    value = d.siteName,
                    onValueChange = { draft = d.copy(siteName = it) },
                    label = { Text("Site name") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                OutlinedTextField(
                    value = d.technicianName,
                    onValueChange = { draft = d.copy(technicianName = it) },
                    label = { Text("Tester name") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
            }
            // Every field gets the same draft and version, and its callback replaces the whole
            // draft with the copy the field's setter built.
            SECTIONS.forEach { (title, fields) ->
                SectionCard(title = title) {
                    fields.forEach { f ->
                        FieldEditor(f, d, formVersion) { draft = it }
                    }
                }
            }
            PrimaryActionButton(
                "Save settings",
                {
                    // The current draft is passed as a whole; the toast appears only when vm.save
                    // invokes the callback.
                    vm.save(d) {
                        Toast.makeText(ctx, "Settings saved", Toast.LENGTH_SHORT).show()
                    }
                },
                icon = Icons.Filled.Save
            )
            // Only opens the confirmation dialog; nothing changes until Reset is confirmed there.
            OutlinedButton(onClick = { confirmReset = true }, modifier = Modifier.fillMaxWidth()) {
                Text("Reset to defaults")
            }
            Text(
                "SignalCheck 1.0.0 · Example Works Co.",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(8.dp))
        }
    }

    // Drawn outside the Scaffold content, so it appears on top whenever confirmReset is true, even
    // while the spinner is showing.
    if (confirmReset) {
        AlertDialog(
            onDismissRequest = { confirmReset = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmReset = false
                    vm.reset {
                        // Text fields and switches read straight from the draft and follow this
                        // change on their own.
                        draft = it
                        // Without this bump the numeric fields would keep their old remembered
                        // text, because their remember key (label, version) would be unchanged.
                        formVersion++
                    }
                }) { Text("Reset") }
            },
            dismissButton = {
                TextButton(onClick = { confirmReset = false }) { Text("Cancel") }
            },
            title = { Text("Reset settings?") },
            text = { Text("All settings will be restored to their defaults.") }
        )
    }
}

@Composable
private fun FieldEditor(f: Field, s: AppSettings, version: Int, onChange: (AppSettings) -> Unit) {
    // Text and boolean fields write every change straight through their setters; numeric fields go
    // through NumberField, which forwards only values that parse.
    when (f) {
        is TextF -> OutlinedTextField(
            value = f.get(s),
            onValueChange = { onChange(f.set(s, it)) },
            label = { Text(f.label) },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri)
        )

        is IntF -> NumberField(f.label, f.get(s).toString(), version, KeyboardType.Number,
            parse = { it.trim().toIntOrNull()?.takeIf { v -> v in f.range } },
            onValid = { onChange(f.set(s, it)) },
            hint = "${f.range.first} to ${f.range.last}")

        is DoubleF -> NumberField(f.label, f.get(s).toString(), version, KeyboardType.Decimal,
            parse = { it.trim().toDoubleOrNull()?.takeIf { v -> v >= 0.0 } },
            onValid = { onChange(f.set(s, it)) },
            hint = null)

        is BoolF -> Row(verticalAlignment = Alignment.CenterVertically) {
            // The weight makes the label column take the remaining width, so the switch sits at
            // the end of the row.
            Column(Modifier.weight(1f)) {
                Text(f.label, style = MaterialTheme.typography.bodyLarge)
                // The help line explains the effect of the switch, for example that turning off
                // the mandatory health API downgrades FAIL to WARNING.
                Text(f.help, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // Each toggle builds a new draft through the setter; no validation applies to
            // booleans.
            Switch(checked = f.get(s), onCheckedChange = { onChange(f.set(s, it)) })
        }
    }
}

/**
 * A validating numeric field. Invalid entry shows an inline error and never corrupts the
 * underlying value. Kept as local [text] so typing in progress is not lost on every
 * recomposition; resets only when [label] or [version] changes (i.e. after a reset to defaults).
 */
@Composable
private fun <T : Any> NumberField(
    label: String,
    initial: String,
    version: Int,
    keyboard: KeyboardType,
    parse: (String) -> T?,
    onValid: (T) -> Unit,
    hint: String?
) {
    // The initial text is used only when label or version changes. Later draft updates from this
    // same field do not reset what the user is typing. DoubleF values arrive through toString, so
    // 10.0 shows as "10.0".
    var text by remember(label, version) { mutableStateOf(initial) }
    // Re-evaluated on every recomposition. An empty or whitespace-only field trims to "" and
    // parses to null, so it shows the error. For an IntF with range 1..8, "12" also yields null
    // and shows "Enter a value from 1 to 8".
    val invalid = parse(text) == null
    // The text always follows the keyboard, but onValid fires only for parseable input. While the
    // field shows invalid text, the draft keeps the last valid value, and that is what Save
    // stores.
    OutlinedTextField(
        value = text,
        onValueChange = {
            text = it
            parse(it)?.let(onValid)
        },
        label = { Text(label) },
        singleLine = true,
        isError = invalid,
        supportingText = if (invalid) ({ Text(if (hint != null) "Enter a value from $hint" else "Enter a valid number") }) else null,
        modifier = Modifier.fillMaxWidth(),
        keyboardOptions = KeyboardOptions(keyboardType = keyboard)
    )
}
