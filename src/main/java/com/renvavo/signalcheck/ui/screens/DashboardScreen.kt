/*
 * Builds the scrolling home dashboard from a `DashboardViewModel`. It shows live cellular
 * readings, notices about Wi-Fi, mobile data and SIM state, a chart of recent readings, any
 * running test and the last saved report. Five view-model flows are collected into Compose state,
 * so each new emission recomposes only the parts that read it. On first entry it asks for runtime
 * permissions. The launcher result re-checks phone-state access and then tells the view model.
 * Navigation is left to the four callbacks the caller passes in, so the screen only reports which
 * action the user picked.
 */
package com.renvavo.signalcheck.ui.screens

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material.icons.filled.PhonelinkLock
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SignalCellularConnectedNoInternet0Bar
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.telephony.SignalRepository
import com.renvavo.signalcheck.ui.LocalAppContainer
import com.renvavo.signalcheck.ui.components.ChartCard
import com.renvavo.signalcheck.ui.components.InfoRow
import com.renvavo.signalcheck.ui.components.NoticeCard
import com.renvavo.signalcheck.ui.components.PrimaryActionButton
import com.renvavo.signalcheck.ui.components.SectionCard
import com.renvavo.signalcheck.ui.components.SignalGauge
import com.renvavo.signalcheck.ui.components.StatusPill
import com.renvavo.signalcheck.ui.theme.BrandBlue
import com.renvavo.signalcheck.ui.theme.FailRed
import com.renvavo.signalcheck.ui.theme.headline
import com.renvavo.signalcheck.ui.theme.InfoSlate
import com.renvavo.signalcheck.ui.theme.verdictOf
import com.renvavo.signalcheck.ui.theme.WarnAmber
import com.renvavo.signalcheck.ui.viewmodel.DashboardViewModel
import com.renvavo.signalcheck.util.Fmt

/**
 * All three permissions go into one system request, but only `READ_PHONE_STATE` later decides
 * whether the screen counts as permitted.
 */
private val RUNTIME_PERMISSIONS = arrayOf(
    android.Manifest.permission.READ_PHONE_STATE,
    android.Manifest.permission.ACCESS_FINE_LOCATION,
    android.Manifest.permission.ACCESS_COARSE_LOCATION
)

/**
 * Only phone-state is checked, so a user who grants phone-state but denies location is treated as
 * granted and the permission card disappears.
 */
private fun hasPhonePermission(ctx: Context) =
    ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED

/**
 * The opt-in is required because `TopAppBar` is marked experimental in Material 3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DashboardScreen(
    onStartTest: () -> Unit,
    onOpenReadiness: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenReport: (Long) -> Unit,
) {
    val container = LocalAppContainer.current
    // `viewModel()` returns the instance already held by the current `ViewModelStoreOwner`, so the
    // factory and its container argument are used only when no instance exists yet.
    val vm: DashboardViewModel = viewModel(
        factory = viewModelFactory { initializer { DashboardViewModel(container) } }
    )
    // `collectAsStateWithLifecycle` stops collecting while the lifecycle is below STARTED, so a
    // backgrounded screen does not keep consuming the flows.
    val signal by vm.signal.collectAsStateWithLifecycle()
    val history by vm.history.collectAsStateWithLifecycle()
    val run by vm.run.collectAsStateWithLifecycle()
    val last by vm.lastReport.collectAsStateWithLifecycle()
    val wifiActive by vm.wifiActive.collectAsStateWithLifecycle()
    val ctx = LocalContext.current

    // This uses plain `remember`, not `rememberSaveable`, so after recreation the value is
    // recomputed from the real permission state instead of restored.
    var granted by remember { mutableStateOf(hasPhonePermission(ctx)) }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // The result map from the callback is ignored; the actual permission is queried again, so
        // a partial grant is judged the same way as at startup.
        granted = hasPhonePermission(ctx)
        vm.onPermissionsChanged()
    }
    // The effect keyed on `Unit` runs each time this composable enters composition, so returning
    // to the dashboard while still denied launches the request again.
    LaunchedEffect(Unit) {
        if (!granted) launcher.launch(RUNTIME_PERMISSIONS)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("SignalCheck") },
                actions = {
                    IconButton(onClick = onOpenSettings) {
                        Icon(Icons.Filled.Settings, "Settings")
                    }
                }
            )
        }
    ) { pad ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(pad)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // This card stays visible as long as `granted` is false, and its button repeats the
            // same three-permission request.
            if (!granted) {
                SectionCard(title = "Permission needed") {
                    Text(
                        "SignalCheck needs phone-state and location permission to read " +
                                "live dBm, cell identity and network type. Location is used only " +
                                "because Android requires it to read cellular identity; your location " +
                                "is never collected or saved.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedButton(onClick = {
                        launcher.launch(RUNTIME_PERMISSIONS)
                    }) { Text("Grant permissions") }
                }
            }

            // The delegated state is copied into a local so that later checks such as `s != null
            // && s.simReady` can smart-cast; a delegated property cannot be smart-cast.
            val s = signal

            // Hero gauge
            Column(
                Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With no reading yet, the gauge gets a null dBm value, UNKNOWN quality and the
                // plain "dBm" label.
                SignalGauge(
                    dbm = s?.dbm,
                    quality = s?.quality ?: SignalQuality.UNKNOWN,
                    metric = s?.dbmMetric ?: "dBm"
                )
                Spacer(Modifier.height(4.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    StatusPill(
                        s?.operatorBrand ?: "Operator N/A",
                        BrandBlue
                    )
                    StatusPill(s?.networkTypeLabel ?: "Not Available", BrandBlue)
                    // A slot of 1 renders as "SIM 1"; a null slot renders as "SIM N/A".
                    StatusPill(
                        s?.simSlot?.let { "SIM $it" } ?: "SIM N/A",
                        InfoSlate
                    )
                }
            }

            if (wifiActive) {
                NoticeCard(
                    "Wi-Fi is connected. SignalCheck forces every test over mobile data, so Wi-Fi does not affect results.",
                    tone = BrandBlue,
                    icon = Icons.Filled.Wifi
                )
            }
            // Both SIM-related notices depend on `simReady` with opposite values, so at most one
            // of them shows: amber for data off with a ready SIM, red for no SIM.
            if (s != null && s.simReady && !s.mobileDataConnected) {
                NoticeCard(
                    "Mobile data appears to be OFF. Turn on mobile data before testing.",
                    tone = WarnAmber,
                    icon = Icons.Filled.SignalCellularConnectedNoInternet0Bar
                )
            }
            if (s != null && !s.simReady) {
                NoticeCard(
                    "No active SIM detected.",
                    tone = FailRed,
                    icon = Icons.Filled.PhonelinkLock
                )
            }

            // Live parameters
            SectionCard(title = "Live cellular network") {
                InfoRow("Carrier", s?.operatorBrand ?: "Not Available")
                InfoRow("Network", s?.networkTypeLabel ?: "Not Available")
                InfoRow("PLMN (MCC-MNC)", s?.plmn ?: "Not Available")
                // Cell ID and LAC values of zero or below are shown as "Not Available"; for
                // example, a cid of 0 never prints.
                InfoRow("Cell ID", s?.cid?.takeIf { it > 0 }?.toString() ?: "Not Available")
                InfoRow("Tracking/LAC", s?.lac?.takeIf { it > 0 }?.toString() ?: "Not Available")
                // The four measurement rows appear only when their value is non-null, so the
                // section's length varies with what the current network reports.
                s?.dbm?.let { InfoRow("RSSI", "$it dBm") }
                s?.rsrp?.let { InfoRow("RSRP", "$it dBm") }
                s?.rsrq?.let { InfoRow("RSRQ", "$it dB") }
                s?.sinr?.let { InfoRow("SINR", "$it dB") }
            }

            // Mini signal graph
            val points = history.map { it.dbm?.toFloat() }
            // Null dBm entries stay null in `points` rather than being dropped. `capacity` is set
            // to the repository's history size.
            ChartCard("Signal fluctuation (last 3 min)", points, "dBm", capacity = SignalRepository.HISTORY_SIZE)

            // Resume running test
            if (run.running) {
                // Both the whole card and its button call `onOpenReadiness`, so either one resumes
                // the test.
                SectionCard(Modifier.clickable(onClick = onOpenReadiness), title = "Test in progress") {
                    // Progress is a fraction scaled to percent and truncated by `toInt`; for
                    // example, 0.427 shows as 42%.
                    Text(
                        "${run.phaseLabel} · ${(run.progress * 100).toInt()}%. Open the test screen to continue.",
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Spacer(Modifier.height(8.dp))
                    PrimaryActionButton("Continue test", onOpenReadiness)
                }
            }

            // Last assessment quick view
            last?.let { report ->
                val verdict = verdictOf(report.verdict)
                // The arguments are positional: the clickable modifier, the title, and a
                // composable slot showing the verdict headline. A null verdict leaves that slot's
                // text blank.
                SectionCard(
                    Modifier.clickable { onOpenReport(report.id) },
                    "Last assessment",
                    { Text(verdict?.headline().orEmpty()) }
                ) {
                    // A report without an operator name falls back to "Not Available", matching
                    // the live section above.
                    InfoRow("Carrier", report.operatorName ?: "Not Available")
                    InfoRow("Location", report.location.displayName)
                    InfoRow("Run at", Fmt.dateTime(report.timestamp))
                }
            }


            // While a test runs, the start button is disabled and relabelled, so a second test
            // cannot be started; the running test is reached through the card above.
            PrimaryActionButton(
                text = if (run.running) "TEST RUNNING…" else "START COMPLETE NETWORK TEST",
                onClick = onStartTest,
                enabled = !run.running,
                icon = Icons.Filled.NetworkCheck
            )

            // This trailing spacer leaves room below the last button at the end of the scroll.
            Spacer(Modifier.height(8.dp))
        }
    }
}
