/*
 * Draws a series of nullable float samples as a line chart on a Compose Canvas, and wraps that
 * chart in a titled card. ChartCard shows the last entry in its header and the min/max of the
 * non-null samples. It then passes the full list to LineChart, which auto-scales the y-axis, draws
 * gridlines, an optional dashed threshold line, and line segments that break at null entries. Both
 * the header and the readout format numbers through fmt.
 */
package com.renvavo.signalcheck.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.renvavo.signalcheck.ui.theme.FailRed
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Lightweight Compose-Canvas line chart. A `null` entry in a [values] series is a
 * gap: the line breaks rather than interpolating, and the gap is marked in red.
 * Unset [minY]/[maxY] bounds are derived from the data (and [threshold]) with padding;
 * [capacity] fixes the number of horizontal slots.
 */

@Composable
fun LineChart(
    values: List<Float?>,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    chartHeight: Dp = 140.dp,
    minY: Float? = null,
    maxY: Float? = null,
    threshold: Float? = null,
    capacity: Int? = null,
) {
    val grid = MaterialTheme.colorScheme.outlineVariant
    Canvas(modifier.fillMaxWidth().height(chartHeight)) {
        val w = size.width
        val h = size.height
        // faint gridlines
        repeat(5) { i ->
            val gy = i * h / 4f
            drawLine(grid, Offset(0f, gy), Offset(w, gy), strokeWidth = 1f)
        }
        // Gridlines are drawn before this early return, so an empty chart still shows its frame.
        if (values.isEmpty()) return@Canvas

        val valid = values.filterNotNull()
        // Explicit bounds win, then data extremes; an all-null series falls back to 0..1.
        var lo = minY ?: valid.minOrNull() ?: 0f
        var hi = maxY ?: valid.maxOrNull() ?: 1f
        // keep the threshold line inside auto-scaled bounds
        if (threshold != null && minY == null) lo = min(lo, threshold)
        if (threshold != null && maxY == null) hi = max(hi, threshold)
        // Widens a flat range so range below is never zero. For example, if every sample is 50, lo
        // becomes 49 and hi becomes 51.
        if (hi - lo < 1f) {
            hi += 1f
            lo -= 1f
        }
        // Padding is 8% of the span and applies only to auto-scaled sides. For example, 49..51
        // gives a pad of 0.16, so the range becomes 48.84..51.16.
        val pad = (hi - lo) * 0.08f
        if (minY == null) lo -= pad
        if (maxY == null) hi += pad
        val range = hi - lo
        // At least two slots keeps slots - 1 non-zero. With capacity 60 on a 590px canvas, stepX
        // is 10 and a shorter list fills from the left.
        val slots = max(capacity ?: values.size, 2)
        val stepX = w / (slots - 1)

        // Maps lo to the bottom (h) and hi to the top (0). Values outside explicit bounds are
        // clamped to the edges.
        fun yOf(v: Float) = h - ((v - lo) / range).coerceIn(0f, 1f) * h

        threshold?.let {
            drawLine(
                FailRed.copy(alpha = 0.6f),
                Offset(0f, yOf(it)),
                Offset(w, yOf(it)),
                strokeWidth = 2f,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(12f, 10f)),
            )
        }

        // Tracks the open segment. points counts its samples, so a lone sample between gaps, which
        // only has a moveTo, is never stroked.
        var path = Path()
        var started = false
        var points = 0
        val strokeStyle = Stroke(width = 2.5.dp.toPx())
        values.forEachIndexed { i, v ->
            val x = i * stepX
            if (v == null) {
                // gap: close the current segment and mark the disconnect
                if (started) {
                    // A one-point segment is discarded here without drawing.
                    if (points > 1) {
                        drawPath(path, color, style = strokeStyle)
                    }
                    path = Path()
                    started = false
                    points = 0
                }
                // A red tick at the slot's x marks the null, whether or not a segment was open.
                drawLine(FailRed, Offset(x, h), Offset(x, h - 8.dp.toPx()), strokeWidth = 3.dp.toPx())
            } else {
                val y = yOf(v)
                if (!started) {
                    path.moveTo(x, y); started = true
                } else {
                    path.lineTo(x, y)
                }
                points++
                // dot at the latest sample
                if (i == values.lastIndex) {
                    drawCircle(color, radius = 4.dp.toPx(), center = Offset(x, y))
                }
            }
        }
        // Flushes the last segment, which no null closed inside the loop.
        if (started && points > 1) {
            drawPath(path, color, style = strokeStyle)
        }
    }
}

/** A titled chart card with the latest value in its header and a min/max readout under the line. */
@Composable
fun ChartCard(
    title: String,
    values: List<Float?>,
    unit: String,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary,
    threshold: Float? = null,
    capacity: Int? = null,
    emptyText: String = "Waiting for data…",
) {
    // Dropping nulls lets min/max ignore gaps; if every entry is null, both show "—".
    val actual = values.filterNotNull()
    SectionCard(
        modifier,
        title = title,
        trailing = {
            Text(
                text = values.lastOrNull()?.let { fmt(it, unit) } ?: "—",
                color = color,
                style = MaterialTheme.typography.titleMedium,
            )
        },
    ) {
        if (values.isEmpty()) {
            Text(
                emptyText,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        } else {
            // No minY/maxY are passed, so card charts always auto-scale.
            LineChart(values, color = color, threshold = threshold, capacity = capacity)
            Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.Top) {
                Text(
                    "min ${actual.minOrNull()?.let { fmt(it, unit) } ?: "—"}   " +
                        "max ${actual.maxOrNull()?.let { fmt(it, unit) } ?: "—"}",
                    Modifier.weight(1f),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
                // Counts null entries only, not the contiguous runs they form.
                val gaps = values.count { it == null }
                if (gaps > 0) {
                    Text(
                        "$gaps gap(s)", color = FailRed,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
    }
}

/**
 * Locale.US keeps '.' as the decimal mark. For example, 12.34 with unit "Mbps" gives "12.3 Mbps",
 * while 42.6 with any other unit rounds to "43".
 */
private fun fmt(v: Float, unit: String): String =
    if (unit == "Mbps") "%.1f %s".format(Locale.US, v, unit)
    else "%.0f %s".format(Locale.US, v, unit)
