/*
 * Converts AppSettings to a JSON string and back. encode writes every field under its own key,
 * with the thresholds nested in a sub-object. decode reads the same key names, so any key renamed
 * on one side must be renamed on the other. decode never throws on bad input: unparseable text,
 * missing keys, values of the wrong type and unknown enum names all fall back to the matching
 * field of a default AppSettings or Thresholds.
 */
package com.renvavo.signalcheck.data.settings

import org.json.JSONObject

/** JSON codec for [AppSettings]. */
object SettingsCodec {

    /**
     * The theme is stored by enum name, and the thresholds are grouped under "thresholds". decode
     * reads this exact shape back, so key names here must stay in step with decode.
     */
    fun encode(s: AppSettings): String {
        // Keeps the thresholds in a local so the nested block below stays short.
        val t = s.thresholds
        return JSONObject().apply {
            // Storing the constant's name rather than its ordinal means reordering ThemeMode does
            // not change what a saved value decodes to.
            put("themeMode", s.themeMode.name)
            put("siteName", s.siteName)
            put("technicianName", s.technicianName)
            put("signageBaseUrl", s.signageBaseUrl)
            put("healthPath", s.healthPath)
            put("videoUrl", s.videoUrl)
            put("videoSha256", s.videoSha256)
            put("speedDownloadUrl", s.speedDownloadUrl)
            put("speedUploadUrl", s.speedUploadUrl)
            put("latencyProbeUrl", s.latencyProbeUrl)
            put("speedPhaseSec", s.speedPhaseSec)
            put("parallelStreams", s.parallelStreams)
            put("defaultStabilitySec", s.defaultStabilitySec)
            put("apiProbeIntervalSec", s.apiProbeIntervalSec)
            put("apiReachabilityRequests", s.apiReachabilityRequests)
            put("requireAirtel", s.requireAirtel)
            put("requireHealthApi", s.requireHealthApi)
            // Nesting keeps the threshold keys apart from the top-level ones, so decode can
            // restore the whole group to defaults when this object is absent.
            put("thresholds", JSONObject().apply {
                put("passDownloadMbps", t.passDownloadMbps)
                put("failDownloadMbps", t.failDownloadMbps)
                put("passUploadMbps", t.passUploadMbps)
                put("failUploadMbps", t.failUploadMbps)
                put("passPingMs", t.passPingMs)
                put("failPingMs", t.failPingMs)
                put("passPacketLossPct", t.passPacketLossPct)
                put("failPacketLossPct", t.failPacketLossPct)
                put("passUptimePct", t.passUptimePct)
                put("failUptimePct", t.failUptimePct)
                put("maxApiResponseMs", t.maxApiResponseMs)
                put("lteExcellent", t.lteExcellent)
                put("lteGood", t.lteGood)
                put("lteFair", t.lteFair)
                put("nrExcellent", t.nrExcellent)
                put("nrGood", t.nrGood)
                put("nrFair", t.nrFair)
            })
        }.toString()
    }

    /**
     * Builds each field from its key, or keeps the default when the key is missing or cannot be
     * read as the wanted type. For example, an "speedPhaseSec" of "abc" keeps d.speedPhaseSec,
     * while 2.7 is truncated to 2 by optInt.
     */
    fun decode(json: String): AppSettings {
        val d = AppSettings()
        // Malformed or non-object JSON returns the untouched defaults instead of throwing.
        val o = try {
            JSONObject(json)
        } catch (_: Exception) {
            return d
        }
        // Supplies the per-field fallbacks when only some threshold keys are present.
        val td = Thresholds()
        // optJSONObject gives null both when the key is missing and when it holds a non-object, so
        // either case yields all-default thresholds.
        val t = o.optJSONObject("thresholds")
        val thresholds =
            if (t == null) td else Thresholds(
                passDownloadMbps = t.optDouble("passDownloadMbps", td.passDownloadMbps),
                failDownloadMbps = t.optDouble("failDownloadMbps", td.failDownloadMbps),
                passUploadMbps = t.optDouble("passUploadMbps", td.passUploadMbps),
                failUploadMbps = t.optDouble("failUploadMbps", td.failUploadMbps),
                passPingMs = t.optDouble("passPingMs", td.passPingMs),
                failPingMs = t.optDouble("failPingMs", td.failPingMs),
                passPacketLossPct = t.optDouble("passPacketLossPct", td.passPacketLossPct),
                failPacketLossPct = t.optDouble("failPacketLossPct", td.failPacketLossPct),
                passUptimePct = t.optDouble("passUptimePct", td.passUptimePct),
                failUptimePct = t.optDouble("failUptimePct", td.failUptimePct),
                maxApiResponseMs = t.optDouble("maxApiResponseMs", td.maxApiResponseMs),
                lteExcellent = t.optInt("lteExcellent", td.lteExcellent),
                lteGood = t.optInt("lteGood", td.lteGood),
                lteFair = t.optInt("lteFair", td.lteFair),
                nrExcellent = t.optInt("nrExcellent", td.nrExcellent),
                nrGood = t.optInt("nrGood", td.nrGood),
                nrFair = t.optInt("nrFair", td.nrFair),
            )
        // Fields not named here take their constructor defaults.
        return AppSettings(
            themeMode = runCatching {
                // valueOf throws on a name that no ThemeMode constant matches, and runCatching
                // turns that into the default theme.
                ThemeMode.valueOf(o.optString("themeMode", d.themeMode.name))
            }.getOrDefault(d.themeMode),
            siteName = o.optString("siteName", d.siteName),
            technicianName = o.optString("technicianName", d.technicianName),
            signageBaseUrl = o.optString("signageBaseUrl", d.signageBaseUrl),
            healthPath = o.optString("healthPath", d.healthPath),
            videoUrl = o.optString("videoUrl", d.videoUrl),
            videoSha256 = o.optString("videoSha256", d.videoSha256),
            speedDownloadUrl = o.optString("speedDownloadUrl", d.speedDownloadUrl),
            speedUploadUrl = o.optString("speedUploadUrl", d.speedUploadUrl),
            latencyProbeUrl = o.optString("latencyProbeUrl", d.latencyProbeUrl),
            speedPhaseSec = o.optInt("speedPhaseSec", d.speedPhaseSec),
            parallelStreams = o.optInt("parallelStreams", d.parallelStreams),
            defaultStabilitySec = o.optInt("defaultStabilitySec", d.defaultStabilitySec),
            apiProbeIntervalSec = o.optInt("apiProbeIntervalSec", d.apiProbeIntervalSec),
            apiReachabilityRequests = o.optInt("apiReachabilityRequests", d.apiReachabilityRequests),
            requireAirtel = o.optBoolean("requireAirtel", d.requireAirtel),
            requireHealthApi = o.optBoolean("requireHealthApi", d.requireHealthApi),
            thresholds = thresholds,
        )
    }
}
