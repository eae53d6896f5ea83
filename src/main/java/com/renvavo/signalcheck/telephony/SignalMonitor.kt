/*
 * Turns the live telephony state of the default data subscription into a stream of SignalSnapshot
 * values, classified against thresholds the caller supplies. snapshots builds a callbackFlow that
 * first subscribes to display-info changes, which write a 5G/LTE override into an AtomicInteger.
 * It then launches a loop that calls read every interval with the latest override and thresholds.
 * read picks one radio technology by priority and gathers carrier, SIM slot and registered-cell
 * identity, then passes the network type and override to networkLabel for the text label. Closing
 * the flow cancels the loop and then unregisters the listener.
 */
package com.renvavo.signalcheck.telephony

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.CellIdentityNr
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrengthCdma
import android.telephony.CellSignalStrengthGsm
import android.telephony.CellSignalStrengthLte
import android.telephony.CellSignalStrengthNr
import android.telephony.CellSignalStrengthTdscdma
import android.telephony.CellSignalStrengthWcdma
import android.telephony.PhoneStateListener
import android.telephony.SubscriptionManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.renvavo.signalcheck.data.model.Rat
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.data.settings.Thresholds

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

class SignalMonitor(private val context: Context) {

    private val baseTm: TelephonyManager = context.getSystemService(TelephonyManager::class.java)
    /**
     * Nullable because getSystemService may return null; simSlot is then always null.
     */
    private val subscriptionManager: SubscriptionManager? = context.getSystemService(SubscriptionManager::class.java)
    /**
     * Display-info callbacks run on the main thread, while polling runs on Dispatchers.Default.
     */
    private val mainExecutor: Executor = ContextCompat.getMainExecutor(context)

    fun hasPhonePermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * A live stream of signal snapshots, polled every [intervalMs]. Display-info
     * changes update the 5G override used for the network label.
     */
    fun snapshots(thresholds: () -> Thresholds, intervalMs: Long = 1000L): Flow<SignalSnapshot> =
        callbackFlow {
            // Resolved once when collection starts, so a change of default data SIM is only picked
            // up by collecting again.
            val subId = SubscriptionManager.getDefaultDataSubscriptionId()
            val tm = if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                baseTm.createForSubscriptionId(subId)
            } else {
                baseTm
            }
            // Shared between the main-thread callback and the polling coroutine, hence atomic. It
            // starts at NONE, so labels come purely from the network type until the first callback
            // arrives.
            val override = AtomicInteger(TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NONE)

            val unregister = registerDisplayInfo(tm, override::set)

            val poller = launch {
                while (isActive) {
                    // Any exception from read becomes a near-empty snapshot carrying only the
                    // permission flag, so the stream keeps emitting instead of failing.
                    val snap = try {
                        // thresholds is invoked on every tick, so changed settings apply from the
                        // next poll.
                        read(tm, subId, override.get(), thresholds())
                    } catch (e: Exception) {
                        SignalSnapshot(hasPhonePermission = hasPhonePermission())
                    }
                    // trySend never suspends; if the collector falls behind and the buffer is
                    // full, this snapshot is dropped.
                    trySend(snap)
                    // The delay starts after read finishes, so the real period is read time plus
                    // intervalMs.
                    delay(intervalMs)
                }
            }
            // Keeps the producer alive until the collector cancels, then stops polling before
            // removing the listener.
            awaitClose {
                poller.cancel()
                unregister()
            }
        }.flowOn(Dispatchers.Default)

    /**
     * Subscribes to display-info changes. Returns a function that unregisters
     * the subscription again.
     */
    @Suppress("DEPRECATION")
    private fun registerDisplayInfo(
        tm: TelephonyManager,
        onOverride: (Int) -> Unit,
    ): () -> Unit {
        // A SecurityException from registration falls through to the no-op unregister; polling
        // still works with the override left at NONE.
        try {
            // On API 31 and above, TelephonyCallback is used, with no permission check before
            // registering.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                val cb = object : TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
                    override fun onDisplayInfoChanged(info: TelephonyDisplayInfo) {
                        onOverride(info.overrideNetworkType)
                    }
                }
                tm.registerTelephonyCallback(mainExecutor, cb)
                return {
                    // Errors during unregistering are swallowed so the awaitClose block cannot
                    // throw.
                    try {
                        tm.unregisterTelephonyCallback(cb)
                    } catch (_: Exception) {
                    }
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R && hasPhonePermission()) {
                // On API 30 only, the deprecated PhoneStateListener is used, and only when
                // READ_PHONE_STATE is granted.
                val listener = object : PhoneStateListener(mainExecutor) {
                    override fun onDisplayInfoChanged(info: TelephonyDisplayInfo) =
                        onOverride(info.overrideNetworkType)
                }
                tm.listen(listener, PhoneStateListener.LISTEN_DISPLAY_INFO_CHANGED)
                return {
                    try {
                        tm.listen(listener, PhoneStateListener.LISTEN_NONE)
                    } catch (_: Exception) {
                    }
                }
            }
        } catch (_: SecurityException) {
            // Fall back to polling only.
        }
        // Reached below API 30, on API 30 without permission, or after a SecurityException;
        // nothing needs undoing.
        return {}
    }

    /** Reads the current signal and maps it to our model, classified against user thresholds. */
    internal fun read(
        tm: TelephonyManager,
        subId: Int,
        override: Int,
        thresholds: Thresholds,
    ): SignalSnapshot {
        // Checked once per call so every permission-dependent field in one snapshot agrees.
        val hasPerm = hasPhonePermission()
        val strength = tm.signalStrength
        // A null signal strength gives an empty list. The result is then Rat.UNKNOWN with null dbm
        // and level.
        val signals = strength?.cellSignalStrengths.orEmpty()

        // For each technology, the first entry whose main metric lies in the plausible range is
        // kept. For example, an LTE rsrp of -95 passes -140..-43, while an unavailable value is
        // rejected.
        val nr = signals.filterIsInstance<CellSignalStrengthNr>()
            .firstOrNull { valid(it.ssRsrp, -156, -31) }
        val lte = signals.filterIsInstance<CellSignalStrengthLte>()
            .firstOrNull { valid(it.rsrp, -140, -43) }
        val wcdma = signals.filterIsInstance<CellSignalStrengthWcdma>()
            .firstOrNull { valid(it.dbm, -120, -24) }
        val gsm = signals.filterIsInstance<CellSignalStrengthGsm>()
            .firstOrNull { valid(it.dbm, -113, -51) }
        // TDSCDMA and CDMA share one slot; whichever comes first in the list wins.
        val other = signals.firstOrNull {
            (it is CellSignalStrengthTdscdma || it is CellSignalStrengthCdma) && valid(it.dbm, -140, -20)
        }

        var rat = Rat.UNKNOWN
        var dbm: Int? = null
        var unit = "dBm"
        var rsrq: Int? = null
        var sinr: Int? = null
        // Priority is NR, LTE, WCDMA, GSM, then the others. If LTE rsrp is -100 and NR ssRsrp is
        // -110, NR wins: dbm is -110 and the unit is SS-RSRP.
        when {
            nr != null -> {
                rat = Rat.NR
                dbm = nr.ssRsrp
                unit = "SS-RSRP"
                // Secondary metrics are dropped one by one. An ssSinr of 45 exceeds 40 and becomes
                // null, while ssRsrp is kept.
                rsrq = nr.ssRsrq.takeIf { valid(it, -43, 20) }
                sinr = nr.ssSinr.takeIf { valid(it, -23, 40) }
            }
            lte != null -> {
                rat = Rat.LTE
                dbm = lte.rsrp
                unit = "RSRP"
                rsrq = lte.rsrq.takeIf { valid(it, -34, 3) }
                sinr = lte.rssnr.takeIf { valid(it, -20, 30) }
            }
            // WCDMA, GSM and the other technologies carry no rsrq or sinr, so those stay null.
            wcdma != null -> {
                rat = Rat.WCDMA
                dbm = wcdma.dbm
                unit = "RSCP"
            }
            gsm != null -> {
                rat = Rat.GSM
                dbm = gsm.dbm
                unit = "RSSI"
            }
            other != null -> {
                rat = if (other is CellSignalStrengthTdscdma) Rat.TDSCDMA else Rat.CDMA
                dbm = other.dbm
                unit = "RSSI"
            }
        }

        // dataNetworkType needs phone permission; it is guarded up front and also caught in case
        // permission is revoked between checks.
        val networkType = try {
            if (hasPerm) tm.dataNetworkType else TelephonyManager.NETWORK_TYPE_UNKNOWN
        } catch (_: SecurityException) {
            TelephonyManager.NETWORK_TYPE_UNKNOWN
        }

        // Blank names count as missing: the network operator name falls back to the SIM operator
        // name, and null if both are blank.
        val carrier = tm.networkOperatorName
            ?.takeIf { it.isNotBlank() }
            ?: tm.simOperatorName?.takeIf { it.isNotBlank() }

        // simSlotIndex is zero-based; adding one gives a 1-based slot, so index 0 becomes 1.
        val simSlot = if (hasPerm && subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            try {
                subscriptionManager?.getActiveSubscriptionInfo(subId)?.let { it.simSlotIndex + 1 }
            } catch (_: SecurityException) {
                null
            }
        } else {
            null
        }

        // The registered cell's identity. Reading cell info needs location permission; without it
        // both stay null.
        val cell = try { tm.allCellInfo?.firstOrNull { it.isRegistered } } catch (_: SecurityException) { null }
        // CellInfoNr exposes a generic CellIdentity, hence the cast; its nci is already Long. The
        // other ids are widened to Long so one filter below handles all of them.
        val (cid, lac) = when (cell) {
            is CellInfoNr -> (cell.cellIdentity as CellIdentityNr).let { it.nci to it.tac }
            is CellInfoLte -> cell.cellIdentity.let { it.ci.toLong() to it.tac }
            is CellInfoWcdma -> cell.cellIdentity.let { it.cid.toLong() to it.lac }
            is CellInfoGsm -> cell.cellIdentity.let { it.cid.toLong() to it.lac }
            else -> null to null
        }

        // quality and networkLabel both take the rat chosen above, so an unknown network type
        // still gets a label consistent with the signal.
        return SignalSnapshot(
            timestamp = System.currentTimeMillis(),
            operatorName = carrier,
            operatorBrand = SignalClassifier.brand(carrier),
            simSlot = simSlot,
            subscriptionId = subId.takeIf { it != SubscriptionManager.INVALID_SUBSCRIPTION_ID },
            networkTypeLabel = networkLabel(networkType, override, rat),
            rat = rat,
            dbm = dbm,
            dbmMetric = unit,
            rsrq = rsrq,
            sinr = sinr,
            level = strength?.level,
            quality = SignalClassifier.classify(rat, dbm, thresholds),
            mobileDataConnected = tm.dataState == TelephonyManager.DATA_CONNECTED,
            hasPhonePermission = hasPerm,
            simReady = tm.simState == TelephonyManager.SIM_STATE_READY,
            plmn = tm.networkOperator?.takeIf { it.isNotBlank() },
            cid = cid?.takeIf { it != CellInfo.UNAVAILABLE.toLong() && it != CellInfo.UNAVAILABLE_LONG },
            lac = lac?.takeIf { it != CellInfo.UNAVAILABLE },
            rsrp = dbm.takeIf { rat == Rat.NR || rat == Rat.LTE },
        )
    }

    /**
     * Display overrides win over the network type. networkType LTE with override NR_NSA gives "5G
     * NSA", while LTE with override LTE_CA gives "4G LTE+".
     */
    @Suppress("DEPRECATION")
    private fun networkLabel(networkType: Int, override: Int, rat: Rat): String {
        if (override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA_MMWAVE ||
            override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA
        ) {
            return "5G NSA"
        }
        if (override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED) {
            return "5G+"
        }
        return when (networkType) {
            TelephonyManager.NETWORK_TYPE_NR -> "5G SA"
            TelephonyManager.NETWORK_TYPE_LTE -> when (override) {
                TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_CA,
                TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_LTE_ADVANCED_PRO -> "4G LTE+"
                else -> "4G LTE"
            }
            TelephonyManager.NETWORK_TYPE_HSPAP,
            TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA,
            TelephonyManager.NETWORK_TYPE_UMTS,
            TelephonyManager.NETWORK_TYPE_TD_SCDMA,
            TelephonyManager.NETWORK_TYPE_EVDO_0,
            TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_EVDO_B,
            TelephonyManager.NETWORK_TYPE_EHRPD -> "3G"
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GSM -> "2G"
            TelephonyManager.NETWORK_TYPE_IWLAN -> "IWLAN"
            else -> when (rat) {
                // Reached when the network type is unrecognised, including NETWORK_TYPE_UNKNOWN
                // without permission. An LTE signal then still yields "4G LTE".
                Rat.NR -> "5G"
                Rat.LTE -> "4G LTE"
                Rat.WCDMA, Rat.TDSCDMA -> "3G"
                Rat.GSM, Rat.CDMA -> "2G"
                Rat.UNKNOWN -> "Not Available"
            }
        }
    }

    /**
     * Both bounds are inclusive, and UNAVAILABLE is always rejected even if a range were wide
     * enough to contain it.
     */
    private fun valid(value: Int, min: Int, max: Int): Boolean =
        value != CellInfo.UNAVAILABLE && value in min..max
}
