/*
 * RecommendationEngine turns one EvaluationInput and the current AppSettings into a
 * Recommendation, and keeps nothing between calls. evaluate builds an ordered list of Check rows
 * section by section: cellular, operator, technology and signal rows are always added, while
 * speed, stability, server and API rows are added only when cellular data was acquired.
 * addServerChecks appends to that same list, and higherIsBetter and lowerIsBetter turn a number
 * and two thresholds into a three-way status, with fmt formatting the value and the target. The
 * verdict and summary are read from the finished list, so every check must be added before that
 * step.
 */
package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.Check
import com.renvavo.signalcheck.data.model.CheckStatus
import com.renvavo.signalcheck.data.model.Recommendation
import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.data.model.Verdict
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.util.Fmt
import java.util.Locale

/**
 * Maps raw test measurements to pass/warning/fail quality checks
 * and a final recommendation. Pure function of its inputs.
 */
object RecommendationEngine {

    /**
     * Checks stay in the order they are appended, and the WARNING or FAIL summary names them in
     * that same order.
     */
    fun evaluate(input: EvaluationInput, settings: AppSettings): Recommendation {
        val t = settings.thresholds
        val checks = mutableListOf<Check>()
        val notes = mutableListOf<String>()

        // ── Cellular transport ───────────────────────────────────────────────
        checks += if (input.cellularAcquired) {
            // A null transportVerified means the transport was not re-checked and counts as PASS;
            // only an explicit false gives a WARNING.
            val status = when (input.transportVerified) {
                true -> CheckStatus.PASS
                false -> CheckStatus.WARNING
                null -> CheckStatus.PASS
            }
            Check(
                name = "Mobile data connection",
                value = if (input.transportVerified == true) "Connected · cellular verified" else "Connected",
                target = "Cellular data available",
                status = status,
                note = if (input.transportVerified == false)
                    "Cellular transport could not be re-verified at the end of the test." else null
            )
        } else Check(
            "Mobile data connection",
            input.cellularError ?: "Unavailable", "Cellular data available", CheckStatus.FAIL
        )

        // Notes are text only; no note affects the verdict.
        if (input.wifiWasActive) {
            notes += "Wi-Fi was connected during the test; all measurements were forced over the SIM's mobile data."
        }

        // ── Network operator ─────────────────────────────────────────────────
        val operator = input.signal.operatorName
        // An unknown operator is INFO, which the verdict step ignores, so a missing name never
        // lowers the result.
        checks += if (operator == null) {
            Check("Network operator", "Not Available",
                if (settings.requireAirtel) "Airtel" else "Any", CheckStatus.INFO)
        } else if (!settings.requireAirtel) {
            Check("Network operator", operator, "Any", CheckStatus.PASS)
        } else if (operator.equals("Airtel", ignoreCase = true)) {
            Check("Network operator", operator, "Airtel", CheckStatus.PASS)
        } else {
            Check("Network operator", operator, "Airtel", CheckStatus.WARNING,
                note = "Standees use Airtel SIMs; results from another operator may not reflect standee performance.")
        }

        // ── Network technology ───────────────────────────────────────────────
        val tech = input.signal.networkType
        checks += when {
            // The match is on the prefix, so "5G NSA" passes, while "3G" or any other string not
            // starting with 4G or 5G gets a WARNING.
            tech.startsWith("5G") || tech.startsWith("4G") -> Check("Network technology", tech, "4G / 5G", CheckStatus.PASS)
            // This compares against an exact sentinel string; any other unreadable value falls
            // through to WARNING.
            tech == "Not Available" -> Check("Network technology", tech, "4G / 5G", CheckStatus.INFO,
                note = "Grant phone permission to read network type.")
            else -> Check("Network technology", tech, "4G / 5G", CheckStatus.WARNING,
                note = "Legacy technology – throughput may be insufficient.")
        }

        // ── Signal strength ──────────────────────────────────────────────────
        val sig = input.signal
        // The status comes only from quality, not from avgDbm; only POOR adds the antenna note.
        checks += Check(
            name = "Signal strength",
            value = if (sig.avgDbm == null) "Not Available"
            else "${Fmt.dbmD(sig.avgDbm)} avg ${sig.dbmMetric} (${sig.quality.label})",
            target = "Good or better",
            status = when (sig.quality) {
                SignalQuality.EXCELLENT, SignalQuality.GOOD -> CheckStatus.PASS
                SignalQuality.FAIR, SignalQuality.POOR -> CheckStatus.WARNING
                SignalQuality.UNKNOWN -> CheckStatus.INFO
            },
            note = if (sig.quality == SignalQuality.POOR)
                "Weak signal – consider a different installation point or an external antenna." else null
        )

        val st = input.stability

        // Without cellular data none of these rows are added; the FAIL cellular row already forces
        // a FAIL verdict.
        if (input.cellularAcquired) {
            // ── Speed & latency ──────────────────────────────────────────────
            val sp = input.speed
            // A null speed result makes every speed row "Not measured" with FAIL, except jitter.
            checks += higherIsBetter("Download speed", sp?.downloadMbps, t.passDownloadMbps, t.failDownloadMbps, "Mbps")
            checks += higherIsBetter("Upload speed", sp?.uploadMbps, t.passUploadMbps, t.failUploadMbps, "Mbps")
            checks += lowerIsBetter("Average ping", sp?.pingMs, t.passPingMs, t.failPingMs, "ms")
            // Jitter is always INFO, whatever its value, so it never affects the verdict.
            checks += Check("Jitter", Fmt.ms(sp?.jitterMs), "Informational", CheckStatus.INFO)
            checks += lowerIsBetter("Packet loss", sp?.packetLossPct, t.passPacketLossPct, t.failPacketLossPct, "%")

            // ── Stability ────────────────────────────────────────────────────
            checks += higherIsBetter("Connection uptime", st?.uptimePct, t.passUptimePct, t.failUptimePct, "%")
            // Missing stability data fails; any number of drops above zero is only a WARNING.
            checks += if (st == null) Check("Network drops", "Not measured", "0", CheckStatus.FAIL)
            else Check(
                "Network drops",
                "${st.drops} (longest outage ${st.longestOutageSec}s)",
                "0",
                if (st.drops == 0) CheckStatus.PASS else CheckStatus.WARNING
            )

            // ── Signage server & video ───────────────────────────────────────
            addServerChecks(checks, input.server, settings)

            // API health observed during the stability test
            if (st != null && st.apiRequests > 0) {
                // This runs only when apiRequests > 0, so there is no division by zero. With 1
                // failure in 10 requests, failPct is 10.0, which gives WARNING; 2 in 10 gives
                // 20.0, which gives FAIL.
                val failPct = st.apiFailures * 100.0 / st.apiRequests
                checks += Check(
                    name = "API during stability test",
                    value = "${st.apiFailures}/${st.apiRequests} failed · avg ${Fmt.ms(st.apiAvgMs)}",
                    target = "No failures",
                    status = when {
                        st.apiFailures == 0 -> CheckStatus.PASS
                        failPct <= 10 -> CheckStatus.WARNING
                        else -> CheckStatus.FAIL
                    }
                )
            }
        }

        // ── Notes ────────────────────────────────────────────────────────────
        if ((st?.actualDurationSec ?: 0) < 300) {
            // A null stability result counts as 0 seconds, so a run without a stability phase
            // always gets this note; 300 s or more suppresses it.
            notes += "This was a short test. Run a 5- or 15-minute stability test for a higher-confidence assessment."
        }
        // This note and the next are added on every evaluation.
        notes += "A successful short test does not guarantee uninterrupted long-term operation."
        notes += "For the most reliable results, test with the same Airtel SIM plan and comparable modem hardware used in the standee."

        // ── Verdict ──────────────────────────────────────────────────────────
        val verdict = when {
            // Any FAIL outranks any number of WARNINGs, and INFO rows never change the verdict.
            checks.any { it.status == CheckStatus.FAIL } -> Verdict.FAIL
            checks.any { it.status == CheckStatus.WARNING } -> Verdict.WARNING
            else -> Verdict.PASS
        }

        val summary = when (verdict) {
            Verdict.PASS -> "All performance targets met and signage server connectivity succeeded. Location is suitable for installation."
            // Names are lowercased with Locale.US; WARNING rows "Network drops" and "HTTPS
            // connection" give "Connection works but needs attention: network drops, https
            // connection."
            Verdict.WARNING -> "Connection works but needs attention: " +
                checks.filter { it.status == CheckStatus.WARNING }.joinToString(", ") { it.name.lowercase(Locale.US) } + "."
            Verdict.FAIL -> "Installation not recommended. Critical issues: " +
                checks.filter { it.status == CheckStatus.FAIL }.joinToString(", ") { it.name.lowercase(Locale.US) } + "."
        }

        // Here notes holds the always-added notes plus any conditional ones, in the order they
        // were added.
        return Recommendation(verdict, summary, checks, notes)
    }

    /**
     * If there is no server result, one FAIL row stands in for all server checks, and no DNS,
     * HTTPS, API or video rows are added.
     */
    private fun addServerChecks(out: MutableList<Check>, s: ServerTestResult?, settings: AppSettings) {
        if (s == null) {
            out += Check("Signage server", "Not tested", "Reachable", CheckStatus.FAIL)
            return
        }
        out += Check(
            "DNS resolution",
            if (s.dnsOk) "${s.host} in ${s.dnsMs} ms" else s.dnsError ?: "Failed",
            "Resolves",
            if (s.dnsOk) CheckStatus.PASS else CheckStatus.FAIL
        )
        out += Check(
            "HTTPS connection",
            if (s.httpsOk) "Connected · response ${Fmt.msL(s.serverResponseMs)} · ${s.reachabilityFailures}/${s.reachabilityAttempts} failed"
            else s.httpsError ?: "Failed",
            "Connects reliably",
            when {
                !s.httpsOk -> CheckStatus.FAIL
                // A working HTTPS connection with any failed reachability attempt, such as 1/5, is
                // downgraded to WARNING.
                s.reachabilityFailures > 0 -> CheckStatus.WARNING
                else -> CheckStatus.PASS
            }
        )

        val health = s.apiSuccessRatePct
        val apiStatus = when {
            // Full success still warns when the average exceeds maxApiResponseMs; a null average
            // is treated as 0 and passes.
            health >= 100.0 -> if ((s.apiAvgMs ?: 0.0) > settings.thresholds.maxApiResponseMs) CheckStatus.WARNING else CheckStatus.PASS
            // From 80 up to just under 100 percent is a WARNING. Below 80 percent, for example 75,
            // is FAIL only when requireHealthApi is set; otherwise it is a WARNING.
            health >= 80.0 -> CheckStatus.WARNING
            else -> if (settings.requireHealthApi) CheckStatus.FAIL else CheckStatus.WARNING
        }
        // apiError is shown as a note only when the status is not PASS.
        out += Check(
            name = "Signage API health",
            value = "${Fmt.pct(health)} success · HTTP ${s.apiLastStatus ?: "–"} · avg ${Fmt.ms(s.apiAvgMs)}",
            target = "100% success",
            status = apiStatus,
            note = if (apiStatus != CheckStatus.PASS) s.apiError else null
        )

        val video = s.video
        // The cases are tried in order: missing, failed, interrupted, then clean. A download that
        // resumed after interruptions still counts as successful, but only earns a WARNING.
        out += if (video == null) {
            Check("Advertising video download", "Not tested", "Successful", CheckStatus.FAIL)
        } else if (!video.success) {
            Check("Advertising video download", video.error ?: "Failed", "Successful", CheckStatus.FAIL)
        } else if (video.interruptions > 0) {
            // durationMs is divided by 1000.0 so the row shows fractional seconds, for example
            // 12500 gives 12.5.
            Check(
                "Advertising video download",
                "${Fmt.bytes(video.sizeBytes)} in ${Fmt.num(video.durationMs / 1000.0)} s · " +
                    "${video.interruptions} interruption(s), resumed",
                "Successful, uninterrupted",
                CheckStatus.WARNING
            )
        } else {
            Check(
                "Advertising video download",
                "${Fmt.bytes(video.sizeBytes)} in ${Fmt.num(video.durationMs / 1000.0)} s · " +
                    "${Fmt.mbps(video.avgMbps)} · ${video.integrity.label}",
                "Successful",
                CheckStatus.PASS
            )
        }
    }

    /**
     * A value equal to pass passes. With pass 10 and fail 5, a value of 12 is PASS, 7 is WARNING,
     * 4 is FAIL, and null is FAIL.
     */
    private fun higherIsBetter(name: String, v: Double?, pass: Double, fail: Double, unit: String): Check =
        Check(
            name = name,
            value = v?.let { fmt(it, unit) } ?: "Not measured",
            target = "≥ ${fmt(pass, unit)}",
            status = when {
                v == null -> CheckStatus.FAIL
                v >= pass -> CheckStatus.PASS
                v >= fail -> CheckStatus.WARNING
                else -> CheckStatus.FAIL
            }
        )

    /**
     * Both bounds are strict. With pass 50 and fail 100, a value of 49 is PASS, 50 is WARNING, 99
     * is WARNING, and 100 is FAIL.
     */
    private fun lowerIsBetter(name: String, v: Double?, pass: Double, fail: Double, unit: String): Check =
        Check(
            name = name,
            value = v?.let { fmt(it, unit) } ?: "Not measured",
            target = "< ${fmt(pass, unit)}",
            status = when {
                v == null -> CheckStatus.FAIL
                v < pass -> CheckStatus.PASS
                v < fail -> CheckStatus.WARNING
                else -> CheckStatus.FAIL
            }
        )

    /**
     * Locale.US keeps a dot as the decimal separator. 2.04 with "%" gives "2.0%", 47.6 with "ms"
     * gives "48 ms", and any other unit gets two decimals, for example "12.35 Mbps".
     */
    private fun fmt(v: Double, unit: String): String = when (unit) {
        "%" -> String.format(Locale.US, "%.1f%%", v)
        "ms" -> String.format(Locale.US, "%.0f ms", v)
        else -> String.format(Locale.US, "%.2f %s", v, unit)
    }
}
