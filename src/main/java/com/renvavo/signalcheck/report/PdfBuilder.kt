/*
 * Lays out a report as a sequence of drawing calls on A4-sized PDF pages, moving a vertical cursor
 * y down after each block. Each public block method first works out its height, often by wrapping
 * text with wrap, then calls ensure. If the block would cross the bottom margin, ensure footers
 * and finishes the current page and starts a new one. All methods share the doc, page, canvas and
 * y state. The constructor opens page 1, and save must come last because it finishes the final
 * page, writes the file and closes the document.
 */
package com.renvavo.signalcheck.report

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import com.renvavo.signalcheck.data.model.CheckStatus
import java.io.File
import java.io.FileOutputStream

/** Minimal multi-page PDF writer with a draw-down cursor (Android Canvas, A4 @ 72dpi). */
internal class PdfBuilder {
    private val doc = PdfDocument()
    /**
     * Page size in points; 595 by 842 is A4 at 72 points per inch.
     */
    private val pageW = 595
    private val pageH = 842
    private val margin = 40f
    /**
     * Width of the label column in row and check; values start at margin + labelW, so value text
     * wraps to 595 - 80 - 175 = 340 points.
     */
    private val labelW = 175f

    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { textSize = 9.5f; color = Color.rgb(30, 33, 40) }
    private val muted = Paint(text).apply { color = Color.rgb(105, 112, 125) }
    private val bold = Paint(text).apply { typeface = Typeface.DEFAULT_BOLD }
    private val title = Paint(bold).apply { textSize = 17f }
    private val section = Paint(bold).apply { textSize = 11.5f; color = Color.rgb(30, 94, 255) }
    private val fill = Paint(Paint.ANTI_ALIAS_FLAG)
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 1.2f }

    private lateinit var page: PdfDocument.Page
    private lateinit var canvas: Canvas
    private var pageNo = 0
    /**
     * Top of the next block; each block draws relative to y and then advances it.
     */
    private var y = margin

    init { newPage() }

    private fun newPage() {
        // Skipped on the first call from init, while page is still uninitialized; later calls
        // close the previous page before starting the next.
        if (pageNo > 0) { footer(); doc.finishPage(page) }
        pageNo++
        page = doc.startPage(PdfDocument.PageInfo.Builder(pageW, pageH, pageNo).create())
        canvas = page.canvas
        y = margin
    }

    /**
     * Breaks to a new page when a block of height h would reach the 16-point band kept above the
     * bottom margin for the footer; with y = 700 and h = 90, 790 > 786 starts a new page.
     */
    private fun ensure(h: Float) { if (y + h > pageH - margin - 16) newPage() }

    private fun footer() {
        canvas.drawText(
            "Acme SignalCheck · Acme Labs Inc. · Page $pageNo",
            margin, pageH - 22f, muted
        )
    }

    private fun rule() {
        fill.color = Color.rgb(225, 228, 235)
        canvas.drawRect(margin, y, pageW - margin, y + 0.8f, fill)
        y += 8f
    }

    fun header(t: String, sub: String) {
        ensure(50f)
        canvas.drawText(t, margin, y + 16f, title)
        y += 24f
        canvas.drawText(sub, margin, y + 10f, muted)
        y += 18f
        rule()
    }

    fun verdict(verdict: String, summary: String) {
        // Any verdict string other than PASS or WARNING gets the third color and headline.
        val color = when (verdict) {
            "PASS" -> Color.rgb(22, 163, 74)
            "WARNING" -> Color.rgb(217, 119, 6)
            else -> Color.rgb(220, 38, 38)
        }
        val headline = when (verdict) {
            "PASS" -> "Suitable for Installation"
            "WARNING" -> "Installation May Require Improvement"
            else -> "Installation Not Recommended"
        }
        val verdictWhite = Paint(text).apply { this.color = Color.WHITE }
        val big = Paint(title).apply { this.color = Color.WHITE; textSize = 22f }
        // wrap summary; the box grows with it
        val lines = wrap(summary, verdictWhite, pageW - 2 * margin - 150f)
        // Box height is at least 64 points; three summary lines give 3 * 13 + 34 = 73. The
        // 150-point area on the left holds the large verdict word, so the summary wraps to the
        // width that remains.
        val h = maxOf(64f, lines.size * 13f + 34f)
        ensure(h + 12f)
        fill.color = color
        canvas.drawRoundRect(RectF(margin, y, pageW - margin, y + h), 10f, 10f, fill)
        canvas.drawText(verdict, margin + 14f, y + 32f, big)
        canvas.drawText(headline, margin + 150f, y + 18f, Paint(bold).apply { this.color = Color.WHITE })
        var ly = y + 32f
        for (ln in lines) { canvas.drawText(ln, margin + 150f, ly, verdictWhite); ly += 13f }
        y += h + 14f
    }

    fun section(t: String) {
        ensure(34f)
        y += 6f
        canvas.drawText(t, margin, y + 12f, section)
        y += 18f
        rule()
    }

    fun row(label: String, value: String) {
        // Blank values print as a dash so the row still takes one line of height.
        val v = value.ifBlank { "—" }
        val lines = wrap(v, text, pageW - 2 * margin - labelW)
        // Height comes from the value lines only; the label is drawn once, on the first line, and
        // is not wrapped.
        val h = lines.size * 12.5f + 3f
        ensure(h)
        canvas.drawText(label, margin, y + 10f, muted)
        var ly = y + 10f
        for (ln in lines) { canvas.drawText(ln, margin + labelW, ly, text); ly += 12.5f }
        y += h
    }

    fun check(name: String, value: String, target: String, status: CheckStatus, note: String?) {
        val sc = when (status) {
            CheckStatus.PASS -> Color.rgb(22, 163, 74)
            CheckStatus.WARNING -> Color.rgb(217, 119, 6)
            CheckStatus.FAIL -> Color.rgb(220, 38, 38)
            CheckStatus.INFO -> Color.rgb(100, 116, 139)
        }
        val valLines = wrap("$value  (target: $target)", text, pageW - 2 * margin - labelW)
        val noteLines = note?.let { wrap(it, muted, pageW - 2 * margin - labelW) } ?: emptyList()
        // Value and note lines stack in the value column, while the dot, name and status share the
        // first line on the left.
        val h = (valLines.size + noteLines.size) * 12.5f + 5f
        ensure(h)
        // dot + name + status
        fill.color = sc
        canvas.drawCircle(margin + 4f, y + 7f, 3.5f, fill)
        canvas.drawText(name, margin + 14f, y + 10f, bold)
        val st = Paint(bold).apply { this.color = sc; textSize = 8f }
        // The status word starts 52 points left of the value column, after the name.
        canvas.drawText(status.name, margin + labelW - 52f, y + 10f, st)
        var ly = y + 10f
        for (ln in valLines) { canvas.drawText(ln, margin + labelW, ly, text); ly += 12.5f }
        for (ln in noteLines) { canvas.drawText(ln, margin + labelW, ly, muted); ly += 12.5f }
        y += h
    }

    fun paragraph(t: String) {
        val lines = wrap(t, text, pageW - 2 * margin)
        val h = lines.size * 12.5f + 3f
        ensure(h)
        var ly = y + 10f
        for (ln in lines) { canvas.drawText(ln, margin, ly, text); ly += 12.5f }
        y += h
    }

    fun chart(caption: String, values: List<Double?>) {
        val h = 110f
        ensure(h + 24f)
        canvas.drawText(caption, margin, y + 10f, muted)
        y += 16f
        val left = margin; val right = pageW - margin; val top = y; val bottom = y + h
        stroke.color = Color.rgb(225, 228, 235)
        canvas.drawRect(left, top, right, bottom, stroke)
        val numeric = values.filterNotNull()
        // The vertical scale is the largest sample times 1.1 for headroom, never below 1.1, and
        // 110 when there are no numeric samples. A sample of 50 with a maximum of 100 is plotted
        // at 50/110 of the height above the bottom.
        val vmax = (numeric.maxOrNull() ?: 100.0).coerceAtLeast(1.0) * 1.1
        val n = values.size
        // With a single value stepX is 0, so the point sits on the left edge.
        val stepX = if (n > 1) (right - left) / (n - 1) else 0f
        stroke.color = Color.rgb(30, 94, 255)
        val path = Path()
        var started = false
        for ((i, v) in values.withIndex()) {
            val x = left + i * stepX
            if (v == null) {
                // missing sample: red tick, and the line is broken here
                fill.color = Color.rgb(220, 38, 38)
                canvas.drawRect(x - 0.8f, bottom - 8f, x + 0.8f, bottom, fill)
                // Draws the segment collected so far, so the next numeric sample starts a fresh
                // subpath with moveTo.
                if (started) {
                    canvas.drawPath(path, stroke)
                    path.reset()
                    started = false
                }
            } else {
                val py = bottom - (v / vmax).toFloat() * h
                if (!started) { path.moveTo(x, py); started = true } else path.lineTo(x, py)
            }
        }
        if (started) canvas.drawPath(path, stroke)
        // The label divides out the headroom, so a maximum sample of 100 prints as 100 ms.
        canvas.drawText("%.0f ms".format(vmax / 1.1), right - 50f, top + 10f, muted)
        y = bottom + 10f
    }

    fun save(file: File) {
        footer()
        doc.finishPage(page)
        // The document is closed even if opening or writing the file throws.
        try {
            FileOutputStream(file).use { doc.writeTo(it) }
        } finally {
            doc.close()
        }
    }

    /**
     * Greedy word wrap: each word is appended while the measured line still fits width, otherwise
     * it starts a new line. Each newline-separated paragraph adds at least one line, so an empty
     * string yields one empty line.
     */
    private fun wrap(s: String, p: Paint, width: Float): List<String> {
        val out = mutableListOf<String>()
        for (para in s.split("\n")) {
            var line = ""
            for (word in para.split(" ")) {
                val test = if (line.isEmpty()) word else "$line $word"
                if (p.measureText(test) <= width) line = test else {
                    if (line.isNotEmpty()) out.add(line)
                    var w = word
                    // hard-break long words
                    while (p.measureText(w) > width && w.length > 1) {
                        var cut = w.length
                        // Shrinks the cut one character at a time until the prefix fits, keeping
                        // at least one character per piece so the outer loop always shortens w.
                        while (cut > 1 && p.measureText(w, 0, cut) > width) cut--
                        out.add(w.substring(0, cut)); w = w.substring(cut)
                    }
                    // The remainder of a hard-broken word becomes the start of the next line.
                    line = w
                }
            }
            out.add(line)
        }
        return if (out.isEmpty()) listOf("") else out
    }
}
