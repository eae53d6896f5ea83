/*
 * Checks SignalClassifier's three functions. classify maps one dBm reading to a quality band using
 * per-RAT floors from Thresholds. brand folds operator labels into brand names. summarize
 * aggregates a list of snapshots into a SignalSummary.
 */
package com.renvavo.signalcheck.telephony

import com.renvavo.signalcheck.data.model.Rat
import com.renvavo.signalcheck.data.model.SignalQuality.EXCELLENT
import com.renvavo.signalcheck.data.model.SignalQuality.FAIR
import com.renvavo.signalcheck.data.model.SignalQuality.GOOD
import com.renvavo.signalcheck.data.model.SignalQuality.POOR
import com.renvavo.signalcheck.data.model.SignalQuality.UNKNOWN
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.data.settings.Thresholds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SignalClassifierTest {
    /**
     * The thresholds are given explicitly, so the bounds below do not depend on the defaults.
     */
    private val t = Thresholds(lteExcellent = -80, lteGood = -90, lteFair = -100, nrExcellent = -75, nrGood = -85, nrFair = -110)

    private fun classify(rat: Rat, vararg dbm: Int) = dbm.map { SignalClassifier.classify(rat, it, t) }

    @Test
    fun classifiesEachRatAgainstItsFloors() {
        // Each floor is inclusive. -80 is EXCELLENT and -81 is GOOD, -90 is still GOOD, -100 is
        // still FAIR, and -101 is POOR.
        assertEquals(listOf(EXCELLENT, GOOD, GOOD, FAIR, FAIR, POOR), classify(Rat.LTE, -80, -81, -90, -91, -100, -101))
        // NR: -75 is EXCELLENT, -85 at its floor is GOOD, -86 down to -110 is FAIR, and -111 is
        // POOR.
        assertEquals(listOf(EXCELLENT, GOOD, FAIR, FAIR, POOR), classify(Rat.NR, -75, -85, -86, -110, -111))
        // Other RATs ignore the thresholds and use the fixed floors -70 / -85 / -100.
        assertEquals(listOf(EXCELLENT, GOOD, FAIR, FAIR, POOR), classify(Rat.GSM, -70, -85, -92, -100, -101))
        // A missing reading is UNKNOWN whatever the RAT.
        assertEquals(UNKNOWN, SignalClassifier.classify(Rat.LTE, null, t))
    }

    @Test
    fun brandCollapsesCarrierNames() {
        // Matching ignores case and surrounding spaces, and several spellings fold into one brand.
        // A name that only begins with a short brand token is not folded. An unmatched name comes
        // back trimmed, and a blank or null name gives null.
        val names = listOf("airtel 4G", "Jio 4G", "CellOne", "Vi India", "Vodafone IN", "vi", "Vivo Net", "  T-Mobile ", " ", null)
        assertEquals(
            listOf("Airtel", "Jio", "BSNL", "Vi", "Vi", "Vi", "Vivo Net", "T-Mobile", null, null),
            names.map { SignalClassifier.brand(it) },
        )
    }

    @Test
    fun summarizeSkipsNullReadings() {
        val s = SignalClassifier.summarize(
            listOf(
                SignalSnapshot(rat = Rat.LTE, dbm = -80, dbmMetric = "RSRP", rsrq = -9, operatorBrand = "Jio", networkTypeLabel = "4G LTE"),
                SignalSnapshot(rat = Rat.UNKNOWN, dbm = null, simSlot = 2, operatorBrand = "Airtel"),
                SignalSnapshot(rat = Rat.LTE, dbm = -91, dbmMetric = "RSRP", rsrq = -11, networkTypeLabel = "4G LTE"),
            ),
            t,
        )
        // Only the two non-null readings count: (-80 + -91) / 2 = -85.5, and RSRQ (-9 + -11) / 2 =
        // -10.0.
        assertEquals(-85.5, s.avgDbm!!, 1e-9)
        assertEquals(-91, s.minDbm)
        assertEquals(-80, s.maxDbm)
        assertEquals(-10.0, s.avgRsrq!!, 1e-9)
        assertNull(s.avgSinr)
        // The operator and SIM slot come from the second snapshot, which has no dBm. Only the
        // signal figures skip null readings.
        assertEquals("Airtel", s.operatorName)
        assertEquals(2, s.simSlot)
        assertEquals("4G LTE", s.networkType)
        assertEquals("RSRP", s.dbmMetric)
        // -85.5 rounds to -85, GOOD on the LTE floors.
        assertEquals(GOOD, s.quality)
        // samples counts all three snapshots, including the one without a reading.
        assertEquals(3, s.samples)

        // A single empty snapshot gives no average, UNKNOWN quality and fixed placeholder labels.
        val none = SignalClassifier.summarize(listOf(SignalSnapshot()), t)
        assertNull(none.avgDbm)
        assertEquals(UNKNOWN, none.quality)
        assertEquals("Not Available", none.networkType)
        assertEquals("dBm", none.dbmMetric)
    }
}
