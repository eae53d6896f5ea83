package com.renvavo.signalcheck.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Requests the cellular network with the TRANSPORT_CELLULAR constraint (no Wi-Fi fallback) and returns
 * a [CellularLease] bound to it.
 */
class CellularNetworkProvider(context: Context) {
    private val cm: ConnectivityManager = context.getSystemService(ConnectivityManager::class.java)

    /** The currently active network is Wi-Fi. */
    fun isWifiActive(): Boolean {
        val n = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(n) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /**
     * Acquire a cellular lease. Throws [CellularUnavailableException] if mobile data can't be brought
     * up in time or the acquired network is not cellular.
     */
    suspend fun acquire(timeoutMs: Int = 15_000): CellularLease {
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        val lease = CellularLease(cm)
        try {
            cm.requestNetwork(request, lease.callback, timeoutMs)
        } catch (e: SecurityException) {
            // SecurityException is a RuntimeException, so it must be caught first to keep its own
            // message.
            throw CellularUnavailableException("Permission to request the cellular network was denied")
        } catch (e: RuntimeException) {
            throw CellularUnavailableException("Could not request cellular network: ${e.message}")
        }

        val network = try {
            // Waits 2 s past the request's own timeout so onUnavailable normally fires first and
            // its exception is the one thrown. For example, a 15000 ms request gets a 17000 ms
            // wait.
            withTimeoutOrNull(timeoutMs + 2_000L) { lease.available.await() }
        } catch (e: Throwable) {
            // Every failure after requestNetwork, cancellation included, closes the lease so the
            // callback and request are released.
            lease.close()
            throw e
        }
        if (network == null) {
            lease.close()
            throw CellularUnavailableException("Mobile data is not available. Check that mobile data is ON and the SIM has an active data plan.")
        }

        // Hard guard: refuse a network that isn't cellular.
        if (!lease.isCellular()) {
            lease.close()
            throw CellularUnavailableException("Acquired network is not cellular; refusing to test over another transport")
        }
        return lease
    }
}
