/*
 * Collects where a standee sits, who tests it and which operator serves it, plus optional GPS and
 * a test duration, then starts a full network test through TestViewModel. Form values live in
 * saveable Compose state so they survive recreation, and a LaunchedEffect seeds duration,
 * technician and operator from the settings and signal flows. The start button packs the trimmed
 * values into LocationInfo, calls startComplete and then the onStarted callback. GPS capture runs
 * through the view model, whose success and error callbacks write back into this screen's state.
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvavo.signalcheck.data.model.LocationInfo
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.viewmodel.TestViewModel

/** Captures standee context, then starts one complete network test. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LocationFormScreen(onBack: () -> Unit, onStarted: () -> Unit) {
    val container = LocalAppContainer.current
    // The factory builds TestViewModel from the container given by LocalAppContainer; viewModel
    // reuses an instance already held by the current ViewModelStoreOwner, so the factory runs only
    // when none exists yet.
    val vm: TestViewModel = viewModel(
        factory = viewModelFactory { initializer { TestViewModel(container) } },
    )
    // Each flow is collected only while the lifecycle is at least STARTED; settings can be null
    // until loaded, which the effect below checks before using it.
    val settings by vm.settings.collectAsStateWithLifecycle()
    val signal by vm.signal.collectAsStateWithLifecycle()
    val run by vm.run.collectAsStateWithLifecycle()
    val ctx = LocalContext.current

    // Text fields start empty and use rememberSaveable, so typed values survive rotation and
    // process recreation.
    var locationName by rememberSaveable { mutableStateOf("") }
    var venue by rememberSaveable { mutableStateOf("") }
    var floor by rememberSaveable { mutableStateOf("") }
    var standeeId by rememberSaveable { mutableStateOf("") }
    var point by rememberSaveable { mutableStateOf("") }
    var operator by rememberSaveable { mutableStateOf("") }
    var technician by rememberSaveable { mutableStateOf("") }
    // Coordinates and accuracy stay null until a GPS capture succeeds and go into LocationInfo as
    // null if none was taken.
    var lat by rememberSaveable { mutableStateOf<Double?>(null) }
    var lng by rememberSaveable { mutableStateOf<Double?>(null) }
    var acc by rememberSaveable { mutableStateOf<Float?>(null) }
    // Null means not yet seeded; if the field is cleared or mistyped it becomes null again and the
    // effect below re-seeds it from settings the next time settings or signal emits.
    var durationSec by rememberSaveable { mutableStateOf<Int?>(null) }
    // gpsBusy and gpsError use plain remember, so they reset on recreation while the captured
    // coordinates persist.
    var gpsBusy by remember { mutableStateOf(false) }
    var gpsError by remember { mutableStateOf<String?>(null) }
    // Saveable one-shot flags, so a restored screen does not prefill again over user edits.
    var prefilled by rememberSaveable { mutableStateOf(false) }
    var operatorPrefilled by rememberSaveable { mutableStateOf(false) }
    // Keyed on settings and signal, so it reruns whenever either emits; it does nothing until
    // settings is non-null.
    LaunchedEffect(settings, signal) {
        val s = settings ?: return@LaunchedEffect
        if (durationSec == null) {
            durationSec = s.defaultStabilitySec
        }
        if (!prefilled) {
            // Fills only a blank technician field, but marks prefill done either way, so later
            // settings changes never overwrite the name.
            if (technician.isBlank()) technician = s.technicianName
            prefilled = true
        }
        // Operator: prefill once from the signal snapshot (still editable). One-shot so a
        // manual edit is never clobbered later.
        if (!operatorPrefilled) {
            // The flag is set only once a brand is known, so a null signal or brand leaves the
            // prefill pending for a later emission.
            val brand = signal?.operatorBrand
            if (brand != null) {
                if (operator.isBlank()) operator = brand
                operatorPrefilled = true
            }
        }
    }

    fun startTest() {
        val info = LocationInfo(
            locationName = locationName.trim(), venueName = venue.trim(), floor = floor.trim(),
            standeeId = standeeId.trim(), installationPoint = point.trim(), networkOperator = operator.trim(),
            technicianName = technician.trim(), latitude = lat, longitude = lng, gpsAccuracyM = acc,
        )
        // Falls back to 60 seconds when the duration is empty or not numeric, e.g. "abc" parses to
        // null and the test runs 60 seconds.
        vm.startComplete(info, durationSec ?: 60)
        // Navigation happens right after startComplete is called, without waiting for the run to
        // report progress.
        onStarted()
    }
    // Needs a non-blank location name or venue, e.g. venue "Gate B" alone is enough but spaces
    // alone are not, and stays disabled while a run is in progress.
    val canStart = (locationName.isNotBlank() || venue.isNotBlank()) && !run.running

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Network test") },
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
            SectionCard(title = "Standee location") {
                Field("Station / Slot (grid picker coming soon)", "", Modifier.fillMaxWidth()) {}
                Field("Station / Slot (manual, e.g. S1)", point, Modifier.fillMaxWidth()) { point = it }
                Field("Location name (e.g. Clock Tower)", locationName, Modifier.fillMaxWidth()) { locationName = it }
                Field("Station / Booth / Stall name", venue, Modifier.fillMaxWidth()) { venue = it }
                Field("Arena / Section / Gate", floor, Modifier.fillMaxWidth()) { floor = it }
                Field("Device / Standee ID (defaults to device id)", standeeId, Modifier.fillMaxWidth()) { standeeId = it }
            }

            SectionCard(title = "Technician & network") {
                Field("Technician name", technician, Modifier.fillMaxWidth()) { technician = it }
                Field("Operator (auto-detected, editable)", operator, Modifier.fillMaxWidth()) { operator = it }
            }

            SectionCard(title = "GPS (optional)") {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Disabling the button while busy allows one capture at a time; each attempt
                    // clears the old error, success stores latitude, longitude and accuracy, and
                    // either outcome clears busy.
                    OutlinedButton(
                        onClick = { gpsBusy = true; gpsError = null; vm.captureGps(ctx, { la, lo, a -> lat = la; lng = lo; acc = a; gpsBusy = false }) { gpsError = it; gpsBusy = false } },
                        enabled = !gpsBusy,
                    ) { Text(if (gpsBusy) "Capturing…" else if (lat != null) "GPS captured" else "Capture GPS") }
                    gpsError?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                }
            }

            SectionCard(title = "Stability test duration") {
                // toIntOrNull gives 90 for "90" but null for "1.5" or "", and a null value shows
                // as an empty field.
                Field("Duration (seconds)", durationSec?.toString() ?: "", Modifier.fillMaxWidth()) { durationSec = it.toIntOrNull() }
            }

            PrimaryActionButton(
                text = "START COMPLETE NETWORK TEST",
                onClick = ::startTest,
                enabled = canStart,
                icon = Icons.Filled.PlayArrow,
            )
            Spacer(Modifier.height(12.dp))
        }
    }
}

/**
 * Single-line field with word capitalization; it holds no state, so the caller must store each
 * change passed to onChange.
 */
@Composable private fun Field(label: String, value: String, modifier: Modifier = Modifier.fillMaxWidth(), onChange: (String) -> Unit) {
    OutlinedTextField(value = value, onValueChange = onChange, modifier = modifier,
        label = { Text(label) }, singleLine = true, keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Words))
}
