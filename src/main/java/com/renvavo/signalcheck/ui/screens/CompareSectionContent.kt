/*
 * Renders a side-by-side comparison table of test reports: a label column, then one column per
 * report, each filled by walking ROWS in order. Each ROWS entry pairs a label with a getter that
 * turns a report into display text.
 */
package com.renvavo.signalcheck.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.ui.theme.color
import com.renvavo.signalcheck.ui.theme.verdictOf

@Composable
internal fun ColumnScope.CompareSectionContent(list: List<TestReportEntity>) {
    // Horizontal scrolling lets any number of report columns fit; with an empty list only the
    // label column shows.
    Row(Modifier.horizontalScroll(rememberScrollState())) {
        Column {
            Cell("Metric", header = true, width = 130)
            // The value loop below walks ROWS in the same order, which keeps each label level with
            // its values.
            ROWS.forEach { (label, _) ->
                HorizontalDivider(Modifier.width(130.dp))
                Cell(label, width = 130, muted = true)
            }
        }
        // One column per selected report.
        list.forEach { r ->
            Column {
                Cell(r.location.displayName, header = true)
                ROWS.forEach { (label, get) ->
                    HorizontalDivider(Modifier.width(150.dp))
                    val v = get(r)
                    // The recommendation row is matched by its label text, so renaming that label
                    // in ROWS turns the badge into a plain cell.
                    if (label == "Recommendation") {
                        val verdict = verdictOf(v)
                        // Text that verdictOf cannot map to a verdict falls back to a gray badge.
                        val c = verdict?.color() ?: Color.Gray
                        // The 150dp width matches the dividers in this column.
                        Box(Modifier.width(150.dp).height(40.dp).padding(horizontal = 8.dp),
                            contentAlignment = Alignment.CenterStart) {
                            Text(v, color = Color.White, fontWeight = FontWeight.Bold,
                                modifier = Modifier.background(c, MaterialTheme.shapes.small)
                                    .padding(horizontal = 8.dp, vertical = 2.dp))
                        }
                    } else Cell(v)
                }
            }
        }
    }
}
