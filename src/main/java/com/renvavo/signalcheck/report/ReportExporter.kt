/*
 * Turns one stored report with its details into a PDF, or many stored reports into a single CSV,
 * and writes each under an "exports" folder in the app cache. createPdf feeds the report into a
 * PdfBuilder section by section and saves it. createCsv builds the header and rows in memory,
 * passing every cell through esc, then writes the file once. The returned File goes to share,
 * which offers it to other apps through a FileProvider URI, or to saveToDownloads, which copies it
 * through MediaStore. Both of those only read an existing file, so an export must come first.
 */
package com.renvavo.signalcheck.report

import android.content.ClipData
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.data.repo.ReportDetails
import com.renvavo.signalcheck.util.Fmt
import java.io.File

/**
 * Produces PDF and CSV exports from stored reports.
 * PDF: an installation readiness report (verdict + sections + checks + notes).
 * CSV: one row per report, Excel-friendly (BOM + CRLF).
 * Files are written to app cache and shared via FileProvider.
 */
class ReportExporter(private val context: Context) {

    /**
     * This is a getter, so it runs on every access, and mkdirs re-creates the folder if the cache
     * was cleared between exports.
     */
    private val exportDir: File get() = File(context.cacheDir, "exports").apply { mkdirs() }

    // ---------------- PDF ----------------

    fun createPdf(d: ReportDetails): File {
        val r = d.report
        val loc = r.location
        // Picks the standee ID, then the location name, then "report", and turns any character
        // other than a letter, digit, underscore or hyphen into an underscore, so "Gate 3/B"
        // becomes "Gate_3_B".
        val safeName = (loc.standeeId.ifBlank { loc.locationName.ifBlank { "report" } })
            .replace(Regex("[^A-Za-z0-9_-]"), "_")
        val file = File(exportDir, "SignalCheck_${safeName}_${Fmt.fileStamp(r.timestamp)}.pdf")
        val pb = PdfBuilder()

        pb.header("Installation Readiness Report", "Example Displays Ltd. · Exdisp SignalCheck")
        pb.verdict(r.verdict, r.summary)

        pb.section("Installation Location")
        pb.row("Location", loc.locationName)
        pb.row("Mall / Railway Station", loc.venueName)
        pb.row("Floor", loc.floor)
        pb.row("Standee ID", loc.standeeId)
        pb.row("Installation point", loc.installationPoint)
        pb.row("Technician", loc.technicianName)
        // The GPS row appears only when both coordinates exist, and a missing accuracy prints as
        // ±0 m.
        if (loc.latitude != null && loc.longitude != null) {
            pb.row("GPS", "%.6f, %.6f (±%.0f m)".format(loc.latitude, loc.longitude, loc.gpsAccuracyM ?: 0.0f))
        }
        pb.row("Test date & time", Fmt.dateTime(r.timestamp))

        pb.section("Cellular Network")
        // The operator on the report takes priority, then the location's operator, then "Not
        // Available" if that is blank.
        pb.row("Operator", r.operatorName ?: loc.networkOperator.ifBlank { "Not Available" })
        pb.row("SIM slot", r.simSlot?.toString() ?: "Not Available")
        pb.row("Network technology", r.networkType)
        pb.row("Signal strength (avg)", Fmt.dbmD(r.signalAvgDbm) + " " + r.signalMetric)
        pb.row(
            "Signal range",
            if (r.signalMinDbm != null) "${r.signalMinDbm} to ${r.signalMaxDbm} dBm" else "Not Available"
        )
        // Normalises case, so "GOOD" and "good" both print as "Good".
        pb.row("Signal quality", r.signalQuality.lowercase().replaceFirstChar { it.uppercase() })

        pb.section("Internet Performance (cellular)")
        pb.row("Download speed", Fmt.mbps(r.downloadMbps))
        pb.row("Upload speed", Fmt.mbps(r.uploadMbps))
        pb.row("Ping (HTTP RTT)", Fmt.ms(r.pingMs))
        pb.row("Jitter", Fmt.ms(r.jitterMs))
        pb.row("Packet loss", Fmt.pct(r.packetLossPct))

        pb.section("Network Stability")
        pb.row("Test duration", Fmt.seconds(r.stabilityDurationSec))
        pb.row("Connection uptime", Fmt.pct(r.uptimePct))
        pb.row("Network drops", r.networkDrops?.toString() ?: "Not Available")
        pb.row("Failed probes", r.failedProbes?.toString() ?: "Not Available")
        pb.row("Longest outage", Fmt.seconds(r.longestOutageSec))
        // The chart is drawn only when there are latency samples, so an empty series leaves no
        // blank chart.
        if (d.latencySeries.isNotEmpty()) {
            pb.chart("Latency over time (ms) — red marks = failed probes", d.latencySeries)
        }

        pb.section("Digital Signage Server Connectivity")
        // Timing is shown only when DNS succeeded, and both false and null go to Fmt.yesNo.
        pb.row("DNS resolution", if (r.dnsOk == true) "OK · ${Fmt.msL(r.dnsMs)}" else Fmt.yesNo(r.dnsOk))
        pb.row("HTTPS connection", Fmt.yesNo(r.httpsOk))
        pb.row("Server response time", Fmt.msL(r.serverResponseMs))
        pb.row("API reachable", Fmt.yesNo(r.apiReachable))
        pb.row("API HTTP status", r.apiHttpStatus?.toString() ?: "Not Available")
        pb.row("API response time", Fmt.ms(r.apiAvgMs))
        pb.row("API success rate", Fmt.pct(r.apiSuccessRatePct))
        pb.row(
            "Video download",
            when (r.videoSuccess) {
                true -> "Successful"
                false -> "Failed"
                null -> "Not tested"
            }
        )
        pb.row("Video size", Fmt.bytes(r.videoSizeBytes))
        // Converts milliseconds to seconds with one decimal, so 12345 ms prints as "12.3 s".
        pb.row("Video download time", r.videoDurationMs?.let { "%.1f s".format(it / 1000.0) } ?: "Not Available")
        pb.row("Video average speed", Fmt.mbps(r.videoMbps))
        pb.row("Interruptions", r.videoInterruptions?.toString() ?: "Not Available")
        pb.row("File integrity", r.videoIntegrity ?: "Not Available")

        pb.section("Assessment Checks")
        // Checks are printed in the order d.checks holds them.
        d.checks.forEach { pb.check(it.name, it.value, it.target, it.status, it.note) }

        if (d.notes.isNotEmpty()) {
            pb.section("Notes")
            d.notes.forEach { pb.paragraph("• $it") }
        }

        if (d.extras.isNotEmpty()) {
            pb.section("Technical Details")
            // Each extra key and value pair becomes a plain row, in the map's iteration order.
            d.extras.forEach { (k, v) -> pb.row(k, v) }
        }

        pb.section("Device")
        pb.row("Device", r.deviceModel)
        pb.row("App version", r.appVersion)
        pb.row("Report ID", r.uuid)

        // Nothing reaches disk until save; the earlier calls only build the layout.
        pb.save(file)
        return file
    }

    // ---------------- CSV ----------------

    fun createCsv(reports: List<TestReportEntity>): File {
        val file = File(exportDir, "SignalCheck_reports_${Fmt.fileStamp(System.currentTimeMillis())}.csv")
        val header = listOf(
            "Report UUID", "Timestamp", "Location", "Mall / Station", "Floor", "Standee ID",
            "Installation Point", "Technician", "Latitude", "Longitude", "Operator", "SIM Slot",
            "Network Type", "Signal Avg (dBm)", "Signal Min (dBm)", "Signal Max (dBm)", "Signal Metric",
            "Signal Quality", "Download (Mbps)", "Upload (Mbps)", "Ping (ms)", "Jitter (ms)",
            "Packet Loss (%)", "Stability Duration (s)", "Uptime (%)", "Network Drops", "Failed Probes",
            "Longest Outage (s)", "DNS OK", "DNS (ms)", "HTTPS OK", "Server Response (ms)", "API Reachable",
            "API HTTP Status", "API Avg (ms)", "API Success Rate (%)", "Video Success", "Video Size (bytes)",
            "Video Time (ms)", "Video Speed (Mbps)", "Video Interruptions", "Video Integrity",
            "Recommendation", "Summary", "Device", "App Version"
        )
        val sb = StringBuilder()
        sb.append('\uFEFF') // BOM for Excel
        // The header and the rows share the same escaping and CRLF line ends. A new field must go
        // into the header and the row list at the same position, or the columns shift.
        sb.append(header.joinToString(",") { esc(it) }).append("\r\n")
        for (r in reports) {
            val l = r.location
            // Null values become empty cells through esc, Booleans print as true or false, and
            // Doubles are formatted by fmt first.
            val row = listOf(
                r.uuid, Fmt.dateTime(r.timestamp), l.locationName, l.venueName, l.floor, l.standeeId,
                l.installationPoint, l.technicianName, l.latitude, l.longitude,
                r.operatorName ?: l.networkOperator, r.simSlot, r.networkType,
                fmt(r.signalAvgDbm, "%.1f"), r.signalMinDbm, r.signalMaxDbm, r.signalMetric, r.signalQuality,
                fmt(r.downloadMbps, "%.2f"), fmt(r.uploadMbps, "%.2f"), fmt(r.pingMs, "%.0f"),
                fmt(r.jitterMs, "%.0f"), fmt(r.packetLossPct, "%.1f"), r.stabilityDurationSec,
                fmt(r.uptimePct, "%.2f"), r.networkDrops, r.failedProbes, r.longestOutageSec,
                r.dnsOk, r.dnsMs, r.httpsOk, r.serverResponseMs, r.apiReachable, r.apiHttpStatus,
                fmt(r.apiAvgMs, "%.0f"), fmt(r.apiSuccessRatePct, "%.1f"), r.videoSuccess,
                r.videoSizeBytes, r.videoDurationMs, fmt(r.videoMbps, "%.2f"), r.videoInterruptions,
                r.videoIntegrity, r.verdict, r.summary, r.deviceModel, r.appVersion
            )
            sb.append(row.joinToString(",") { esc(it) }).append("\r\n")
        }
        // writeText encodes as UTF-8 by default, which matches the BOM written at the start.
        file.writeText(sb.toString())
        return file
    }

    /**
     * A null value stays null, so esc turns it into an empty cell and not the text "null".
     */
    private fun fmt(v: Double?, pattern: String): String? = v?.let { String.format(pattern, it) }

    /**
     * A value holding a comma, quote, CR or LF is wrapped in quotes with each inner quote doubled,
     * so Hall "B", 2 becomes "Hall ""B"", 2".
     */
    private fun esc(v: Any?): String {
        val s = v?.toString() ?: ""
        return if (s.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + s.replace("\"", "\"\"") + "\""
        } else s
    }

    // ---------------- Share / Save ----------------

    fun share(file: File, mime: String) {
        // The authority is the package name plus ".fileprovider", and getUriForFile throws
        // IllegalArgumentException if the file lies outside the provider's configured paths.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).apply {
            type = mime
            putExtra(Intent.EXTRA_STREAM, uri)
            putExtra(Intent.EXTRA_SUBJECT, file.nameWithoutExtension)
            // Putting the URI in clipData lets the read grant reach the receiving app, since grant
            // flags cover the URIs in the clip data.
            clipData = ClipData.newRawUri(file.name, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        val chooser = Intent.createChooser(send, "Share report").apply {
            // FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an Activity, and
            // the read grant is repeated on the chooser itself.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(chooser)
    }

    /** Copies the exported file into the public Downloads folder. */
    fun saveToDownloads(file: File, mime: String): Uri? {
        val values = ContentValues().apply {
            put(MediaStore.Downloads.DISPLAY_NAME, file.name)
            put(MediaStore.Downloads.MIME_TYPE, mime)
            put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/ExdispSignalCheck")
        }
        val resolver = context.contentResolver
        // If MediaStore refuses the insert, the method returns null and copies nothing.
        val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
        // Streams the cached file into the new Downloads entry, and use closes both streams even
        // if the copy throws.
        resolver.openOutputStream(uri)?.use { out ->
            file.inputStream().use { it.copyTo(out) }
        }
        return uri
    }
}
