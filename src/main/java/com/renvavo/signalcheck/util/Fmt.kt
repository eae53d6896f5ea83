/*
 * Turns nullable measurements into display strings with fixed units. Numbers use Locale.US, so
 * decimals always print with a dot whatever the device locale is. Only dateTime follows the device
 * locale.
 */
package com.renvavo.signalcheck.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Value formatting. Every nullable numeric formats to "Not Available" — never 0.
 */
object Fmt {
    fun mbps(v: Double?): String = v?.let { "%.2f Mbps".format(Locale.US, it) } ?: "Not Available"
    fun ms(v: Double?): String = v?.let { "%.0f ms".format(Locale.US, it) } ?: "Not Available"
    fun msL(v: Long?): String = v?.let { "$it ms" } ?: "Not Available"
    fun pct(v: Double?): String = v?.let { "%.1f%%".format(Locale.US, it) } ?: "Not Available"
    fun dbm(v: Int?): String = v?.let { "$it dBm" } ?: "Not Available"
    fun dbmD(v: Double?): String = v?.let { "%.0f dBm".format(Locale.US, it) } ?: "Not Available"
    fun db(v: Int?): String = v?.let { "$it dB" } ?: "Not Available"
    /**
     * decimals sets the precision, for example num(3.14159, 2) gives "3.14".
     */
    fun num(v: Double?, decimals: Int = 1): String =
        v?.let { "%.${decimals}f".format(Locale.US, it) } ?: "Not Available"

    fun yesNo(v: Boolean?): String = when (v) {
        true -> "Yes"; false -> "No"; null -> "Not Available"
    }

    /** Seconds → "5 min" / "30 s" style. */
    fun seconds(sec: Int?): String = when {
        sec == null -> "Not Available"
        // 300 gives "5 min", 90 gives "1 min 30 s", and 45 gives "45 s".
        sec >= 60 && sec % 60 == 0 -> "${sec / 60} min"
        sec >= 60 -> "${sec / 60} min ${sec % 60} s"
        else -> "$sec s"
    }

    fun bytes(b: Long?): String {
        if (b == null) return "Not Available"
        return when {
            // Units are decimal, not 1024-based: 1_500_000 gives "1.5 MB", 1_500 gives "1.5 KB"
            // and 999 gives "999 B".
            b >= 1_000_000 -> "%.1f MB".format(Locale.US, b / 1_000_000.0)
            b >= 1_000 -> "%.1f KB".format(Locale.US, b / 1_000.0)
            else -> "$b B"
        }
    }

    fun dateTime(ts: Long): String =
        SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(Date(ts))

    /**
     * Uses a 24-hour, largest-unit-first pattern in Locale.US, so stamps sort by time and do not
     * change with the device language.
     */
    fun fileStamp(ts: Long): String =
        SimpleDateFormat("yyyyMMdd_HHmm", Locale.US).format(Date(ts))
}
