/*
 * Checks SettingsCodec's text form of AppSettings. A full round trip must keep every field. Text
 * that cannot be read as an object must fall back to all defaults. Single missing or mistyped
 * values must fall back one field at a time.
 */
package com.renvavo.signalcheck.data.settings

import org.junit.Assert.assertEquals
import org.junit.Test

class SettingsCodecTest {

    @Test
    fun roundTripKeepsEveryField() {
        val s = AppSettings(
            themeMode = ThemeMode.DARK, siteName = "North Mall", technicianName = "Ravi",
            signageBaseUrl = "http://127.0.0.1:8080", healthPath = "/health", videoUrl = "http://127.0.0.1:8080/v.mp4",
            videoSha256 = "ab12", speedDownloadUrl = "http://127.0.0.1:8080/down?bytes={bytes}",
            speedUploadUrl = "http://127.0.0.1:8080/up", latencyProbeUrl = "http://127.0.0.1:8080/204",
            speedPhaseSec = 7, parallelStreams = 2, defaultStabilitySec = 120, apiProbeIntervalSec = 3,
            apiReachabilityRequests = 5, requireAirtel = false, requireHealthApi = false,
            thresholds = Thresholds(passDownloadMbps = 8.5, failPingMs = 300.0, lteGood = -92, nrFair = -110),
        )
        // Values are set throughout, nested thresholds included, so a field lost in encode or
        // decode breaks the equality.
        assertEquals(s, SettingsCodec.decode(SettingsCodec.encode(s)))
    }

    @Test
    fun unreadableTextGivesDefaults() {
        // Each text, whether non-JSON, a JSON array or truncated JSON, decodes to full defaults.
        // The input itself is the assertion message.
        for (bad in listOf("", "not json", "[1,2]", "{\"siteName\":")) {
            assertEquals(bad, AppSettings(), SettingsCodec.decode(bad))
        }
    }

    @Test
    fun missingOrMistypedFieldsFallBackOneByOne() {
        val d = AppSettings()
        val s = SettingsCodec.decode(
            """{"siteName":"Depot","themeMode":"dark","speedPhaseSec":"abc","parallelStreams":"6",
               "defaultStabilitySec":90.7,"requireAirtel":false,"thresholds":{"lteGood":-95,"passPingMs":"x"}}"""
        )
        // Lower-case "dark" and "abc" fall back to defaults. The text "6" is read as 6, and 90.7
        // truncates to 90. Inside thresholds only lteGood survives.
        assertEquals(
            d.copy(
                siteName = "Depot", parallelStreams = 6, defaultStabilitySec = 90, requireAirtel = false,
                thresholds = Thresholds(lteGood = -95),
            ),
            s,
        )
        // A thresholds value that is not an object gives default thresholds.
        assertEquals(d.thresholds, SettingsCodec.decode("""{"thresholds":"high"}""").thresholds)
    }
}
