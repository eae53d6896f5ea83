/*
 * Shared Compose building blocks for the screens: titled cards, label-value rows, metric tiles in
 * weighted rows, status pills, tinted notice cards, and the main and cancel buttons. Colors come
 * from the MaterialTheme color scheme or from fixed theme colors such as FailRed. Tinted surfaces
 * use the tint at low opacity, with full-strength text or icon on top. Tiles are meant to sit
 * inside MetricRow, whose RowScope supplies the weight they use.
 */
package com.renvavo.signalcheck.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.renvavo.signalcheck.ui.theme.FailRed

/**
 * Building blocks shared by the screens: cards, rows, tiles, pills and buttons.
 */

/** A full-width card with an optional title row; [trailing] sits at the right end of that row. */
@Composable
fun SectionCard(
    modifier: Modifier = Modifier,
    title: String? = null,
    trailing: (@Composable () -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier is applied before fillMaxWidth, so a card always spans the width it is
    // given.
    Card(
        modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The title row is left out when there is neither a title nor a trailing slot.
            if (title != null || trailing != null) {
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // An empty title still takes the weighted space, which keeps a trailing-only
                    // row pushed to the right end.
                    Text(
                        title ?: "",
                        Modifier.weight(1f),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    trailing?.invoke()
                }
            }
            // Content follows the title row, with the same 8dp spacing between each child.
            content()
        }
    }
}

/** One label and value line; the value is right-aligned and may wrap. */
@Composable
fun InfoRow(
    label: String,
    value: String,
    valueColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    // Top alignment keeps the label on the first line when a long value wraps.
    Row(Modifier.fillMaxWidth().padding(vertical = 3.dp), verticalAlignment = Alignment.Top) {
        Text(
            label,
            Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The weights split the row 1 to 1.4, so the value gets about 58% of the width and the
        // label about 42%.
        Text(
            value,
            Modifier.weight(1.4f),
            color = valueColor,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
        )
    }
}

/** The full-width main button of a screen. */
@Composable
fun PrimaryActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    icon: ImageVector? = null,
) {
    Button(onClick, modifier.fillMaxWidth().height(52.dp), enabled = enabled) {
        // The icon and its 8dp gap are added only when an icon is given. contentDescription is
        // null because the text already names the action.
        icon?.let {
            Icon(it, contentDescription = null)
            Spacer(Modifier.width(8.dp))
        }
        Text(text, fontWeight = FontWeight.SemiBold)
    }
}

/** Stops the running test. */
@Composable
fun CancelButton(onCancel: () -> Unit) {
    // The text and icon take FailRed, and the outlined style gives the button no filled container.
    OutlinedButton(
        onClick = onCancel,
        modifier = Modifier.fillMaxWidth(),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = FailRed),
    ) {
        Icon(Icons.Filled.Close, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("Cancel test")
    }
}

/** A row of [MetricTile]s; each tile passes `Modifier.weight(1f)` to share the width. */
@Composable
fun MetricRow(content: @Composable RowScope.() -> Unit) {
    // The row only spaces its children 10dp apart; a tile that does not use weight(1f) keeps its
    // natural width.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp), content = content)
}

/** A small tile with a label, a large value in [valueColor] and an optional [subtitle] under it. */
@Composable
fun MetricTile(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    valueColor: Color = MaterialTheme.colorScheme.onSurface,
) {
    // modifier goes straight to the Surface, which is how the weight from MetricRow reaches the
    // tile.
    Surface(modifier, shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(12.dp)) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Text(value, color = valueColor, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            subtitle?.let {
                Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

/** A rounded label tinted with [color]. */
@Composable
fun StatusPill(text: String, color: Color, modifier: Modifier = Modifier) {
    // RoundedCornerShape(50) means 50 percent corners, which fully round both ends at any height;
    // the fill is the color at 15% opacity.
    Surface(modifier, shape = RoundedCornerShape(50), color = color.copy(alpha = 0.15f)) {
        Text(
            text,
            Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
            color = color,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold,
        )
    }
}

/** A card with an icon and a message, tinted with [tone]. */
@Composable
fun NoticeCard(text: String, tone: Color, icon: ImageVector) {
    Card(
        Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = tone.copy(alpha = 0.12f)),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // The icon uses the tone at full strength, while the container uses it at 12% opacity.
            Icon(icon, contentDescription = null, tint = tone, modifier = Modifier.size(22.dp))
            Spacer(Modifier.width(12.dp))
            Text(text, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** An error message in a red notice card. */
@Composable
fun ErrorCard(message: String) {
    // The same card as any notice, fixed to FailRed and the warning icon.
    NoticeCard(message, tone = FailRed, icon = Icons.Filled.Warning)
}
