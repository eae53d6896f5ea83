package com.renvavo.signalcheck.telephony

import com.renvavo.signalcheck.data.model.Rat
import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.data.model.SignalSummary
import com.renvavo.signalcheck.data.settings.Thresholds
import kotlin.math.roundToInt

/**
 * Shared pure functions for classifying and summarising signal samples.
 */
object SignalClassifier {

    /**
     * Classify dBm into a quality bucket for the given RAT, using the user's editable
     * thresholds. Returns [SignalQuality.UNKNOWN] when dBm is null; RATs other than NR
     * or LTE use fixed fallback floors.
     */
    fun classify(rat: Rat, dbm: Int?, t: Thresholds): SignalQuality {
        if (dbm == null) return SignalQuality.UNKNOWN
        val (excellentFloor, goodFloor, fairFloor) = when (rat) {
            Rat.NR -> Triple(t.nrExcellent, t.nrGood, t.nrFair)
            Rat.LTE -> Triple(t.lteExcellent, t.lteGood, t.lteFair)
            else -> Triple(-70, -85, -100) // fallback for other RATs
        }
        // Floors are checked from highest down, so they must satisfy excellent ≥ good ≥ fair or a
        // bucket becomes unreachable. With the fallback floors, -92 gives FAIR.
        return when {
            dbm >= excellentFloor -> SignalQuality.EXCELLENT
            dbm >= goodFloor -> SignalQuality.GOOD
            dbm >= fairFloor -> SignalQuality.FAIR
            else -> SignalQuality.POOR
        }
    }

    /**
     * Collapse a raw carrier string into a stable operator brand.
     * Falls back to the trimmed raw value (or null) for anything not recognised.
     */
    fun brand(name: String?): String? {
        val source = name?.trim()?.takeUnless { it.isEmpty() } ?: return null
        val lower = source.lowercase()
        return when {
            // The first match wins, so a name containing both "airtel" and "jio" becomes Airtel.
            lower.contains("airtel") -> "Airtel"
            lower.contains("jio") -> "Jio"
            lower.contains("bsnl") || lower.contains("cellone") -> "BSNL"
            // Vi matches only the whole name or a "vi " prefix, so names that merely contain "vi"
            // fall through. Vodafone and Idea names also map to Vi.
            lower == "vi" || lower.startsWith("vi ") || lower.contains("vi india") ||
                lower.contains("vodafone") || lower.contains("idea") -> "Vi"
            else -> source
        }
    }

    /**
     * Collapse a list of [SignalSnapshot]s into a [SignalSummary].
     */
    fun summarize(samples: List<SignalSnapshot>, t: Thresholds): SignalSummary {
        val last = samples.lastOrNull()
        val dbmValues = samples.mapNotNull { it.dbm }
        // Null readings are skipped, so [-80, null, -90] averages to -85.0.
        val avg = if (dbmValues.isEmpty()) null else dbmValues.average()
        // Only samples with a dBm value vote. On a tie, the first maximal entry wins. With no
        // votes, the last sample's RAT is used.
        val dominantRat = samples.filter { it.dbm != null }
            .groupingBy { it.rat }
            .eachCount()
            .maxByOrNull { it.value }?.key ?: last?.rat ?: Rat.UNKNOWN
        // "Not Available" wins only when every sample reports it.
        val networkType = samples.map { it.networkTypeLabel }
            .filter { it != "Not Available" }
            .groupingBy { it }
            .eachCount()
            .maxByOrNull { it.value }?.key ?: "Not Available"
        val rsrqValues = samples.mapNotNull { it.rsrq }
        val sinrValues = samples.mapNotNull { it.sinr }
        val sampleBrand = samples.lastOrNull { it.operatorBrand != null }?.operatorBrand
        val sampleSimSlot = samples.lastOrNull { it.simSlot != null }?.simSlot
        // The quality uses the rounded average, so -85.5 rounds to -85.
        return SignalSummary(
            operatorName = sampleBrand,
            simSlot = sampleSimSlot,
            networkType = networkType,
            avgDbm = avg,
            minDbm = dbmValues.minOrNull(),
            maxDbm = dbmValues.maxOrNull(),
            dbmMetric = samples.lastOrNull { it.dbm != null }?.dbmMetric ?: "dBm",
            avgRsrq = if (rsrqValues.isEmpty()) null else rsrqValues.average(),
            avgSinr = if (sinrValues.isEmpty()) null else sinrValues.average(),
            quality = classify(dominantRat, avg?.roundToInt(), t),
            samples = samples.size,
        )
    }
}
