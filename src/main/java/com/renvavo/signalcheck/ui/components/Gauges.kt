/*
 * Two composables draw circular gauges. SignalGauge turns a dBm reading into a linear fraction,
 * and SpeedGauge turns an Mbps reading into a square-root fraction. Each animates its fraction and
 * passes it to the shared DrawScope.gaugeArcs routine inside a padded Canvas, with centered text
 * layered on top in a Box. gaugeArcs draws a fixed track, a progress arc sized by the fraction,
 * and a ring of tick marks. A null reading shows a dash and an empty arc.
 */
package com.renvavo.signalcheck.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.ui.theme.color

import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * These are degrees measured clockwise from the positive x-axis, as drawArc uses. The arc runs
 * from 135 to 405 (that is, 45), leaving a 90-degree gap at the bottom.
 */
private const val START_ANGLE = 135f
private const val SWEEP = 270f

/**
 * Signal strength gauge. Fill spans -140..-44 dBm.
 */
@Composable
fun SignalGauge(
    dbm: Int?,
    quality: SignalQuality,
    metric: String,
    modifier: Modifier = Modifier,
    size: Dp = 250.dp,
) {
    // Example: -92 dBm gives (−92+140)/96 = 0.5, a half arc. Readings at or below -140 clamp to 0
    // and readings at or above -44 clamp to 1.
    val target = if (dbm == null) 0f else ((dbm + 140f) / 96f).coerceIn(0f, 1f)
    // Animates from the previous target over 700 ms. Each new animated value redraws the Canvas.
    val fraction by animateFloatAsState(target, tween(700), label = "signal")
    val color = quality.color()
    val trackColor = MaterialTheme.colorScheme.surfaceVariant

    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        // The stroke is 20.dp wide, and gaugeArcs keeps all of it inside this 6.dp-padded area.
        Canvas(Modifier.fillMaxSize().padding(6.dp)) { gaugeArcs(fraction, trackColor, color, 20.dp) }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Text(
                text = dbm?.toString() ?: "—",
                style = MaterialTheme.typography.displayMedium,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = if (dbm != null) "dBm · $metric" else "Not Available",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            StatusPill(
                text = quality.label,
                color = color,
                modifier = Modifier.padding(top = 8.dp),
            )
        }
    }
}

/**
 * Throughput gauge on a square-root scale.
 * Arc sweeps to the measured value relative to [maxMbps].
 */
@Composable
fun SpeedGauge(
    mbps: Double?,
    label: String,
    modifier: Modifier = Modifier,
    maxMbps: Double = 100.0,
    size: Dp = 230.dp,
    color: Color = MaterialTheme.colorScheme.primary,
) {
    // Square root spreads out low speeds. For example, 25 of 100 Mbps gives 0.25, and its root is
    // 0.5, so the arc is half full. Readings above maxMbps clamp to a full arc.
    val target = if (mbps == null) 0f else (mbps / maxMbps).coerceIn(0.0, 1.0).let { sqrt(it).toFloat() }
    val fraction by animateFloatAsState(target, tween(400), label = "speed")
    val trackColor = MaterialTheme.colorScheme.surfaceVariant

    Box(modifier.size(size), contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize().padding(6.dp)) { gaugeArcs(fraction, trackColor, color, 18.dp) }
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Values of 100 or more get no decimals and others get one, so 123.4 shows "123" and
            // 9.87 shows "9.9". Locale.US fixes the decimal separator as a period.
            Text(
                text = mbps?.let { "%.${if (it >= 100) 0 else 1}f".format(Locale.US, it) } ?: "—",
                style = MaterialTheme.typography.displayMedium,
                fontWeight = FontWeight.Bold,
            )
            Text("Mbps", style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(
                text = label,
                color = color,
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(top = 6.dp),
            )
        }
    }
}

/** Draws the background arc, the progress arc and a scale notch ring (11 notches). */
private fun DrawScope.gaugeArcs(fraction: Float, track: Color, progress: Color, strokeDp: Dp) {
    // The arc's box is inset by half the stroke and shrunk by the full stroke, so the stroke's
    // outer edge touches the canvas edge without clipping.
    val stroke = strokeDp.toPx()
    val inset = stroke / 2f
    val arcSize = Size(size.width - stroke, size.height - stroke)

    drawArc(
        color = track, startAngle = START_ANGLE, sweepAngle = SWEEP, useCenter = false,
        topLeft = Offset(inset, inset), size = arcSize,
        style = Stroke(width = stroke, cap = StrokeCap.Round),
    )
    // The progress arc is skipped for near-zero fractions, so null or minimal readings draw
    // nothing over the track.
    if (fraction > 0.001f) {
        drawArc(
            color = progress, startAngle = START_ANGLE, sweepAngle = SWEEP * fraction, useCenter = false,
            topLeft = Offset(inset, inset), size = arcSize,
            style = Stroke(width = stroke, cap = StrokeCap.Round),
        )
    }

    // 11 tick marks inset inside the arc; every fifth one is longer.
    val cx = size.width / 2f
    val cy = size.height / 2f
    val radius = size.minDimension / 2f
    val notches = 10
    for (i in 0..notches) {
        // Each step is 27 degrees. i=0 sits at 135, i=5 at 270 (top center) and i=10 at 405,
        // matching both arc ends. Indices 0, 5 and 10 get the longer 10.dp tick.
        val angle = Math.toRadians((i * SWEEP / notches + START_ANGLE).toDouble())
        // The ticks start 1.35 strokes inside the canvas edge, so they sit clear of the arc's
        // inner edge.
        val outer = radius - stroke * 1.35f
        val inner = outer - (if (i % 5 == 0) 10.dp else 5.dp).toPx()
        drawLine(
            color = track.copy(alpha = 0.9f),
            start = Offset(cx + (inner * cos(angle)).toFloat(), cy + (inner * sin(angle)).toFloat()),
            end = Offset(cx + (outer * cos(angle)).toFloat(), cy + (outer * sin(angle)).toFloat()),
            strokeWidth = 2.dp.toPx(),
            cap = StrokeCap.Round,
        )
    }
}
