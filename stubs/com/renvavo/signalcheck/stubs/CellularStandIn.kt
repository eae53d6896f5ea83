// Stand-in for the phone's cellular side under Robolectric: a ready SIM in slot 1 on Airtel
// (MCC-MNC 40445), the default data SIM, with mobile data connected over LTE, a live LTE reading and
// a registered LTE cell, and a cellular Network that ConnectivityManager.requestNetwork hands out,
// whose name lookup and sockets go through this machine's own stack. The four shadows below are
// registered in src/test/resources/robolectric.properties, so every Robolectric run starts on this
// device with nothing to call. A run varies the reading through the shadow's own setters
// (shadowOf(telephonyManager).setSignalStrength, ...) and takes the cellular network away with
// CellularStandIn.cellularAvailable = false; both live in Robolectric's shadow state, which
// Robolectric resets before the next test.
package com.renvavo.signalcheck.stubs

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.telephony.CellInfo
import android.telephony.SignalStrength
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import java.net.InetAddress
import javax.net.SocketFactory
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.CellIdentityLteBuilder
import org.robolectric.shadows.CellInfoLteBuilder
import org.robolectric.shadows.CellSignalStrengthLteBuilder
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowSubscriptionManager
import org.robolectric.shadows.ShadowTelephonyManager
import org.robolectric.shadows.SignalStrengthBuilder

object CellularStandIn {
    const val OPERATOR_NAME = "Airtel"
    const val MCC_MNC = "40445"
    private const val CELL_ID = 20_971_521
    private const val TAC = 4_101
    /** The SIM's subscription, in slot 0 (shown to the user as SIM 1). */
    const val SUBSCRIPTION_ID = 1

    /**
     * False takes the cellular network away: requestNetwork answers onUnavailable and mobile data
     * reads disconnected. True puts both back.
     */
    @Suppress("DEPRECATION")
    var cellularAvailable: Boolean
        get() = connectivity().let { cm ->
            cm.allNetworks.any { cm.getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true }
        }
        set(on) {
            val cm = connectivity()
            // The shadow's default cellular network is the one with netId TYPE_MOBILE.
            val network = ShadowNetwork.newInstance(ConnectivityManager.TYPE_MOBILE)
            if (on) shadowOf(cm).addNetwork(network, cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE))
            else shadowOf(cm).removeNetwork(network)
            shadowOf(telephony()).setDataState(
                if (on) TelephonyManager.DATA_CONNECTED else TelephonyManager.DATA_DISCONNECTED,
            )
        }

    internal fun registeredCell(): CellInfo =
        CellInfoLteBuilder.newBuilder()
            .setRegistered(true)
            .setCellIdentity(
                CellIdentityLteBuilder.newBuilder()
                    .setMcc(MCC_MNC.take(3)).setMnc(MCC_MNC.drop(3))
                    .setCi(CELL_ID).setTac(TAC).setPci(101).setEarfcn(1_850)
                    .setLongOperatorName(OPERATOR_NAME).setShortOperatorName(OPERATOR_NAME)
                    .build(),
            )
            .setCellSignalStrength(lteStrength())
            .build()

    /** The LTE reading: RSRP -95 dBm, RSRQ -10 dB, RS-SNR 12 dB. */
    internal fun lteSignal(): SignalStrength =
        SignalStrengthBuilder.newBuilder().setCellSignalStrengths(listOf(lteStrength())).build()

    private fun lteStrength() =
        CellSignalStrengthLteBuilder.newBuilder().setRssi(-65).setRsrp(-95).setRsrq(-10).setRssnr(12).build()

    private fun telephony() = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager::class.java)!!

    private fun connectivity() = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
}

/** requestNetwork answers at once: onAvailable with the cellular network, or onUnavailable without one. */
@Implements(ConnectivityManager::class)
class ShadowCellularConnectivityManager : ShadowConnectivityManager() {
    @Implementation
    override fun requestNetwork(request: NetworkRequest, networkCallback: ConnectivityManager.NetworkCallback, timeoutMs: Int) {
        super.requestNetwork(request, networkCallback, timeoutMs)
        val cellular = getAllNetworks().firstOrNull {
            getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
        }
        if (cellular != null) networkCallback.onAvailable(cellular) else networkCallback.onUnavailable()
    }
}

/** A Network's name lookup and sockets use this machine's own resolver and sockets. */
@Implements(Network::class)
class ShadowCellularNetwork : ShadowNetwork() {
    init {
        setSocketFactory(SocketFactory.getDefault())
    }

    @Implementation
    fun getAllByName(host: String): Array<InetAddress> = InetAddress.getAllByName(host)
}

/** Every TelephonyManager starts as the ready-SIM LTE phone; the shadow's setters still change it. */
@Implements(TelephonyManager::class)
class ShadowCellularTelephonyManager : ShadowTelephonyManager() {
    init {
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(CellularStandIn.SUBSCRIPTION_ID)
        setNetworkOperatorName(CellularStandIn.OPERATOR_NAME)
        setNetworkOperator(CellularStandIn.MCC_MNC)
        setSimOperatorName(CellularStandIn.OPERATOR_NAME)
        setSimOperator(CellularStandIn.MCC_MNC)
        setDataState(TelephonyManager.DATA_CONNECTED)
        setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE)
        setSignalStrength(CellularStandIn.lteSignal())
        // The cell list is shared by all TelephonyManagers: a list a test has set stays.
        if (getAllCellInfo().isNullOrEmpty()) setAllCellInfo(listOf(CellularStandIn.registeredCell()))
    }

    /** The phone has one SIM, so the manager for its subscription is this one. */
    @Implementation
    override fun createForSubscriptionId(subId: Int): TelephonyManager =
        super.createForSubscriptionId(subId) ?: realTelephonyManager
}

/** The one active SIM subscription, in slot 0. */
@Implements(SubscriptionManager::class)
class ShadowCellularSubscriptionManager : ShadowSubscriptionManager() {
    init {
        setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(CellularStandIn.SUBSCRIPTION_ID).setSimSlotIndex(0)
                .setCarrierName(CellularStandIn.OPERATOR_NAME).buildSubscriptionInfo(),
        )
    }
}
