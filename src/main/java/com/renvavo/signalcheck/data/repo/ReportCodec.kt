/*
 * Turns a report's checks and extra details into the two JSON strings stored on the entity, and
 * reads them back into ReportDetails. checksToJson writes one object per check, with the status as
 * its enum name. detailsJson gathers the notes, the labelled technical extras built by extras()
 * and the stability series. toDetails reverses both formats. A check with a missing required key
 * or an unknown status makes it throw, while a missing key in the details object falls back to an
 * empty list or map.
 */
package com.renvavo.signalcheck.data.repo

import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.data.model.Check
import com.renvavo.signalcheck.data.model.CheckStatus
import com.renvavo.signalcheck.data.model.Recommendation
import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.SignalSummary
import com.renvavo.signalcheck.data.model.SpeedResult
import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.util.Fmt
import org.json.JSONArray
import org.json.JSONObject

/** JSON codec for a report's checksJson and detailsJson, and the [ReportDetails] read from them. */
object ReportCodec {

    fun checksToJson(checks: List<Check>): String = JSONArray().apply {
        checks.forEach { c ->
            put(JSONObject().apply {
                put("name", c.name)
                put("value", c.value)
                put("target", c.target)
                // Stored by name, so renaming a CheckStatus constant makes toDetails throw
                // IllegalArgumentException on rows saved before the rename.
                put("status", c.status.name)
                // A null note leaves the key out.
                put("note", c.note)
            })
        }
    }.toString()

    /**
     * Notes, the technical details that have no column of their own, and the stability series
     * (failed probes as JSON null).
     */
    fun detailsJson(
        rec: Recommendation,
        signal: SignalSummary,
        speed: SpeedResult?,
        stability: StabilityResult?,
        server: ServerTestResult?,
    ): String = JSONObject().apply {
        put("notes", JSONArray(rec.notes))
        put("extras", JSONObject().apply {
            // Keys go in the order extras() lists them, and toDetails rebuilds the map in the
            // order keys() returns them.
            extras(signal, speed, stability, server).forEach { (k, v) -> put(k, v) }
        })
        // A run without a stability test stores empty arrays here, so the key itself is always
        // present.
        put("latencySeries", JSONArray(stability?.latencySeries.orEmpty()))
        put("signalSeries", JSONArray(stability?.signalSeries.orEmpty()))
    }.toString()

    fun toDetails(entity: TestReportEntity): ReportDetails {
        // A malformed checksJson throws JSONException out of this method, unlike the details
        // fields below.
        val checks = JSONArray(entity.checksJson)
        val d = JSONObject(entity.detailsJson)
        // The opt calls with fallbacks let a details object that lacks any of these keys load with
        // empty notes, extras or series.
        val notes = d.optJSONArray("notes") ?: JSONArray()
        val extras = d.optJSONObject("extras") ?: JSONObject()
        val lat = d.optJSONArray("latencySeries") ?: JSONArray()
        val sig = d.optJSONArray("signalSeries") ?: JSONArray()
        // Both series check isNull first, because getDouble and getInt throw on a JSON null; those
        // entries come back as null for failed probes.
        return ReportDetails(
            report = entity,
            checks = List(checks.length()) { i ->
                val o = checks.getJSONObject(i)
                // getString throws if name, value, target or status is missing. note is the only
                // optional field, matching how checksToJson leaves out a null note.
                Check(
                    name = o.getString("name"),
                    value = o.getString("value"),
                    target = o.getString("target"),
                    status = CheckStatus.valueOf(o.getString("status")),
                    note = if (o.has("note")) o.getString("note") else null,
                )
            },
            notes = List(notes.length()) { notes.getString(it) },
            extras = extras.keys().asSequence().associateWith { extras.getString(it) },
            latencySeries = List(lat.length()) { if (lat.isNull(it)) null else lat.getDouble(it) },
            signalSeries = List(sig.length()) { if (sig.isNull(it)) null else sig.getInt(it) },
        )
    }

    /** Label to value; a test that did not run leaves its rows out. */
    private fun extras(
        signal: SignalSummary,
        speed: SpeedResult?,
        stability: StabilityResult?,
        server: ServerTestResult?,
    ): List<Pair<String, String>> {
        // Each label is paired with a value that is null when its test did not run or the field is
        // absent. The final mapNotNull drops those pairs, so with speed null the two data rows and
        // the error row disappear, while "Signal samples" always stays. takeIf also turns empty
        // error and address lists into null, so they disappear too. Two errors, "timeout" and
        // "reset", become "timeout; reset".
        val video = server?.video
        return listOf(
            "Signal samples" to signal.samples.toString(),
            "RSRQ (avg)" to signal.avgRsrq?.let { Fmt.num(it) + " dB" },
            "SINR (avg)" to signal.avgSinr?.let { Fmt.num(it) + " dB" },
            "Data downloaded" to speed?.let { Fmt.bytes(it.downloadBytes) },
            "Data uploaded" to speed?.let { Fmt.bytes(it.uploadBytes) },
            "Speed test errors" to speed?.errors?.takeIf { it.isNotEmpty() }?.joinToString("; "),
            "Stability planned" to stability?.let { Fmt.seconds(it.plannedDurationSec) },
            "Stability probes" to stability?.probes?.toString(),
            "Latency avg / max" to stability?.let { Fmt.ms(it.avgLatencyMs) + " / " + Fmt.ms(it.maxLatencyMs) },
            "Latency jitter" to stability?.jitterMs?.let { Fmt.ms(it) },
            "Stability API requests" to stability?.let {
                "${it.apiRequests} (${it.apiFailures} failed, ${it.apiTimeouts} timed out)"
            },
            "Stability API avg / max" to stability?.let { Fmt.ms(it.apiAvgMs) + " / " + Fmt.ms(it.apiMaxMs) },
            "Network lost events" to stability?.networkLostEvents?.toString(),
            "Server host" to server?.host,
            "Resolved addresses" to server?.resolvedAddresses?.takeIf { it.isNotEmpty() }?.joinToString(", "),
            "DNS error" to server?.dnsError,
            "TCP connect" to server?.connectMs?.let { Fmt.msL(it) },
            "TLS handshake" to server?.tlsMs?.let { Fmt.msL(it) },
            "Server HTTP status" to server?.serverHttpStatus?.toString(),
            "Reachability attempts" to server?.let {
                "${it.reachabilityAttempts} (${it.reachabilityFailures} failed, ${it.reachabilityTimeouts} timed out)"
            },
            "HTTPS error" to server?.httpsError,
            "API URL" to server?.apiUrl,
            "API requests" to server?.let { "${it.apiRequests} (${it.apiTimeouts} timed out)" },
            "API error" to server?.apiError,
            "Video URL" to video?.url,
            "Video expected size" to video?.expectedBytes?.let { Fmt.bytes(it) },
            "Video SHA-256" to video?.sha256,
            "Video error" to video?.error,
        ).mapNotNull { (k, v) -> v?.let { k to it } }
    }
}
