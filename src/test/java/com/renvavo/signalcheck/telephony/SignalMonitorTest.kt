/*
 * Drives SignalMonitor.read against Robolectric's shadow TelephonyManager. Each test sets the
 * operator, data network type, signal strengths or cells on the shadow. It then calls read with an
 * invalid subscription id and default Thresholds and checks the SignalSnapshot that comes back.
 * The cases are an LTE reading with a display override, an NR reading with its registered cell,
 * and the fallback when READ_PHONE_STATE is not granted.
 */
package com.renvavo.signalcheck.telephony

import android.Manifest
import android.app.Application
import android.telephony.SubscriptionManager
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager
import androidx.test.core.app.ApplicationProvider
import com.renvavo.signalcheck.data.model.Rat
import com.renvavo.signalcheck.data.model.SignalQuality
import com.renvavo.signalcheck.data.settings.Thresholds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.CellIdentityNrBuilder
import org.robolectric.shadows.CellInfoNrBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.CellSignalStrengthNrBuilder
import org.robolectric.shadows.SignalStrengthBuilder

@RunWith(RobolectricTestRunner::class)
class SignalMonitorTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The same TelephonyManager is configured through shadowOf(tm) and handed to read, so read
     * sees exactly what the test set.
     */
    private val tm = app.getSystemService(TelephonyManager::class.java)!!

    /**
     * Defaults to no display override. A test passes one to check how the label changes.
     */
    private fun read(override: Int = TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE) =
        SignalMonitor(app).read(tm, SubscriptionManager.INVALID_SUBSCRIPTION_ID, override, Thresholds())

    @Test
    fun readsAnLteReading() {
        // The permission is granted first. The last test shows what read reports without it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        shadowOf(tm).setNetworkOperatorName("Airtel 4G")
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        shadowOf(tm).setSignalStrength(
            SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                listOf(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-102).setRsrq(-13).setRssnr(4).build()),
            ).build(),
        )
        // The LTE_CA override changes the label to "4G LTE+", while the RAT stays LTE.
        val s = read(TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA)
        assertEquals(Rat.LTE, s.rat)
        assertEquals(-102, s.dbm)
        assertEquals(-102, s.rsrp)
        assertEquals("RSRP", s.dbmMetric)
        assertEquals(-13, s.rsrq)
        assertEquals(4, s.sinr)
        // Under the default thresholds, an RSRP of -102 falls below the LTE fair floor, so it is
        // POOR.
        assertEquals(SignalQuality.POOR, s.quality)
        assertEquals("4G LTE+", s.networkTypeLabel)
        assertEquals("Airtel 4G", s.operatorName)
        // operatorName keeps the raw text, while operatorBrand holds the folded brand.
        assertEquals("Airtel", s.operatorBrand)
        assertTrue(s.hasPhonePermission)
    }

    @Test
    fun readsAnNrReadingAndItsCell() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Only the operator code is set, with no name, and it comes back as plmn.
        shadowOf(tm).setNetworkOperator("40410")
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR)
        val nr = CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-85).setSsRsrq(-11).setSsSinr(50).build()
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(listOf(nr)).build())
        // The registered NR cell supplies the identity: its NCI becomes cid and its TAC becomes
        // lac.
        shadowOf(tm).setAllCellInfo(
            listOf(
                CellInfoNrBuilder.newBuilder().setRegistered(true).setCellSignalStrength(nr)
                    .setCellIdentity(CellIdentityNrBuilder.newBuilder().setNci(68_719_476_735L).setTac(777).build())
                    .build(),
            ),
        )
        val s = read()
        assertEquals(Rat.NR, s.rat)
        assertEquals(-85, s.dbm)
        // For NR the reading is SS-RSRP, and -85 classifies as GOOD under the default thresholds.
        assertEquals("SS-RSRP", s.dbmMetric)
        assertEquals(-11, s.rsrq)
        // SINR 50 is out of the NR range and is dropped, not clamped.
        assertNull(s.sinr)
        assertEquals(SignalQuality.GOOD, s.quality)
        // An NR data type with no display override is labelled "5G SA".
        assertEquals("5G SA", s.networkTypeLabel)
        assertEquals("40410", s.plmn)
        // cid is compared as a Long because this NCI, 68,719,476,735, exceeds Int's maximum of
        // 2,147,483,647.
        assertEquals(68_719_476_735L, s.cid)
        assertEquals(777, s.lac)
    }

    @Test
    fun withoutPhonePermissionTheLabelFallsBackToTheRat() {
        // No permission is granted here. Although the shadow's data type is NR, the test expects
        // RAT LTE and the label "4G LTE".
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_NR)
        val s = read()
        assertFalse(s.hasPhonePermission)
        assertEquals(Rat.LTE, s.rat)
        assertEquals("4G LTE", s.networkTypeLabel)
    }
}
