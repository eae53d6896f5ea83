package com.renvavo.signalcheck.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvavo.signalcheck.testing.RunState
import com.renvavo.signalcheck.ui.theme.InfoSlate
import com.renvavo.signalcheck.ui.theme.PassGreen
import com.renvavo.signalcheck.ui.theme.WarnAmber

/** The run's phase label, a progress bar and the percentage. */
@Composable
fun RunProgress(run: RunState) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                run.phaseLabel,
                Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                "${(run.progress * 100).toInt()}%",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        LinearProgressIndicator(progress = { run.progress }, modifier = Modifier.fillMaxWidth())
    }
}

/**
 * Which network the run goes over: verified cellular is green, a failed check amber, and slate
 * while the lease is not yet checked. A connected Wi-Fi is named as bypassed. A run that ended
 * without a lease shows none.
 */
@Composable
fun TransportBadge(runState: RunState) {
    if (runState.transportVerified == null && !runState.running) return
    val (text, color) = when (runState.transportVerified) {
        true -> "Cellular data verified" to PassGreen
        false -> "Cellular not verified" to WarnAmber
        null -> "Connecting to mobile data" to InfoSlate
    }
    StatusPill(if (runState.wifiWasActive) "$text · Wi-Fi bypassed" else text, color)
}

/** A small spinner with [message], for the start-up before the first phase. */
@Composable
fun StartingIndicator(message: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.5.dp)
        Spacer(Modifier.width(12.dp))
        Text(message, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    }
}
