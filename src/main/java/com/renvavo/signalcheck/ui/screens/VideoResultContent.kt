/*
 * Renders the video download card inside a caller-supplied ColumnScope. While this card's test
 * runs its video phase, it shows a live progress section, followed by rows summarising a
 * VideoDownloadResult. Run state is read from a Compose State each time runState is accessed, so
 * recomposition follows its changes. When v is null, every row shows a dash placeholder.
 */
package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.renvavo.signalcheck.data.model.IntegrityStatus
import com.renvavo.signalcheck.data.model.VideoDownloadResult
import com.renvavo.signalcheck.testing.RunPhase
import com.renvavo.signalcheck.testing.RunState
import com.renvavo.signalcheck.ui.components.InfoRow
import com.renvavo.signalcheck.ui.theme.FailRed
import com.renvavo.signalcheck.ui.theme.PassGreen
import com.renvavo.signalcheck.util.Fmt

/** Contents of the video download card: running progress + the completed result (metrics, integrity). */
internal data class VideoResultContent(
    val mine: Boolean,
    val runDelegate: State<RunState>,
    val v: VideoDownloadResult?,
) {
    // Reads the current run state on every access.
    private val runState: RunState
        get() = runDelegate.value

    @Composable
    operator fun invoke(sectionCard: ColumnScope) {
        with(sectionCard) {
                // Progress appears only when this card owns the run (mine), a run is active and
                // its phase is VIDEO.
                if (mine && runState.running && runState.phase == RunPhase.VIDEO) {
                    val total = runState.videoTotal
                    // A known positive total gives a determinate bar. A null or zero total falls
                    // back to the indeterminate bar, which avoids dividing by zero.
                    if (total != null && total > 0) {
                        // The lambda is remembered per delegate and total and reads runState when
                        // the bar draws. For example, 5 MB of 20 MB gives 0.25, and overshooting
                        // bytes are clamped to 1.
                        val progress = remember(runDelegate, total) {
                            { (runState.videoBytes.toFloat() / total).coerceIn(0f, 1f) }
                        }
                        LinearProgressIndicator(progress = progress, modifier = Modifier.fillMaxWidth())
                    } else {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }
                    Text(
                        "${Fmt.bytes(runState.videoBytes)} of ${Fmt.bytes(total)} · " +
                            Fmt.mbps(runState.videoMbps),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                val result = when (v?.success) {
                    true -> "Successful"; false -> "Failed"; null -> "—"
                }
                val resultColor = when (v?.success) {
                    true -> PassGreen; false -> FailRed; null -> MaterialTheme.colorScheme.onSurface
                }
                InfoRow("Result", result, valueColor = resultColor)
                InfoRow("File size", Fmt.bytes(v?.sizeBytes))
                // The duration is in milliseconds and is divided by 1000.0 to get seconds, so 2500
                // ms passes 2.5 to Fmt.num.
                InfoRow("Download time", v?.let { "${Fmt.num(it.durationMs / 1000.0)} s" } ?: "—")
                InfoRow("Average speed", Fmt.mbps(v?.avgMbps))
                InfoRow("Interruptions", v?.interruptions?.toString() ?: "—")
                val integrityText = v?.integrity?.label ?: "—"
                // Only MISMATCH is red. Other statuses and a null integrity use the default
                // surface text color.
                val integrityColor = if (v?.integrity == IntegrityStatus.MISMATCH) FailRed
                    else MaterialTheme.colorScheme.onSurface
                InfoRow("File integrity", integrityText, valueColor = integrityColor)
                // The error line appears only when the result carries a non-null error.
                v?.error?.let {
                    Text(it, color = FailRed, style = MaterialTheme.typography.bodySmall)
                }
        }
    }
}
