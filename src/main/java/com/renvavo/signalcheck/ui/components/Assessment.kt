/*
 * Renders an assessment: a banner for the overall verdict and one row per check. Both take their
 * colors from the color() extensions on the verdict and the status, so the banner tint and each
 * pill follow the theme's palette.
 */
package com.renvavo.signalcheck.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvavo.signalcheck.data.model.Check
import com.renvavo.signalcheck.data.model.Verdict
import com.renvavo.signalcheck.ui.theme.color
import com.renvavo.signalcheck.ui.theme.headline

/** The overall verdict: its headline in the verdict's color over the summary. */
@Composable
fun VerdictBanner(verdict: Verdict, summary: String) {
    val color = verdict.color()
    // The container is the verdict color at 12% opacity, so the headline drawn in the full color
    // stays readable on it.
    Card(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = color.copy(alpha = 0.12f)),
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(verdict.headline(), color = color, style = MaterialTheme.typography.titleLarge)
            Text(summary, Modifier.padding(top = 6.dp), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** One assessment check: name, measured value against its target, the note if any, and a status pill. */
@Composable
fun CheckRow(check: Check) {
    Row(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the text column all the width the pill does not need, which keeps the
        // pill at the right edge.
        Column(Modifier.weight(1f)) {
            Text(check.name, style = MaterialTheme.typography.bodyLarge)
            Text(
                "${check.value} · target ${check.target}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium,
            )
            check.note?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
        }
        Spacer(Modifier.width(8.dp))
        // The pill's text is the status constant's name.
        StatusPill(check.status.name, check.status.color())
    }
}
