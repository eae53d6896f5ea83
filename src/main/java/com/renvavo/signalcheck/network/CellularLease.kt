package com.renvavo.signalcheck.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.io.Closeable
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import javax.net.SocketFactory
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import okhttp3.Dns
import okhttp3.OkHttpClient

/**
 * A temporary cellular binding. Holds the network request open and supplies the cellular socket
 * factory + DNS an OkHttp client uses so requests can only go over cellular.
 *
 * There is no fallback: without a cellular network, sockets and name lookups fail.
 */
class CellularLease internal constructor(private val cm: ConnectivityManager) : Closeable {

    @Volatile var network: Network? = null
        private set

    internal val available = CompletableDeferred<Network>()

    private val _lostEvents = MutableStateFlow(0)
    val lostEvents: StateFlow<Int> = _lostEvents.asStateFlow()

    private val _isUp = MutableStateFlow(false)
    val isUp: StateFlow<Boolean> = _isUp.asStateFlow()

    internal val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            this@CellularLease.network = network
            _isUp.value = true
            // onAvailable can fire again after a loss. Only the first network completes available;
            // later calls just replace network.
            if (!available.isCompleted) available.complete(network)
        }

        // network is left set here, so sockets and lookups still target the lost network until
        // another onAvailable.
        override fun onLost(network: Network) {
            _isUp.value = false
            // A counter rather than a flag, so a collector can tell a loss happened even when isUp
            // is already true again.
            _lostEvents.value = _lostEvents.value + 1
        }

        override fun onUnavailable() {
            // Reached when the request's timeout passes with no match. It is ignored if a network
            // already arrived.
            if (!available.isCompleted) {
                available.completeExceptionally(
                    CellularUnavailableException("Mobile data is not available. Check that mobile data is ON and the SIM has an active data plan."),
                )
            }
        }
    }

    private val socketFactory = object : SocketFactory() {
        // Looked up on every socket, so sockets follow whichever network the latest onAvailable
        // set. Before any callback, creation throws.
        private fun requireSocketFactory(): SocketFactory =
            network?.socketFactory ?: throw IOException("Cellular network not available")

        override fun createSocket(): Socket = requireSocketFactory().createSocket()
        override fun createSocket(host: String, port: Int): Socket = requireSocketFactory().createSocket(host, port)
        override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
            requireSocketFactory().createSocket(host, port, localHost, localPort)
        override fun createSocket(host: InetAddress, port: Int): Socket = requireSocketFactory().createSocket(host, port)
        override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
            requireSocketFactory().createSocket(address, port, localAddress, localPort)
    }

    // Resolve names against the cellular network's DNS.
    private val dns = Dns { hostname ->
        val n = network ?: throw UnknownHostException("Cellular network not available")
        n.getAllByName(hostname).toList()
    }

    /** OkHttp client bound to the cellular network. Its calls are cancelled when the lease is closed. */
    val client: OkHttpClient = OkHttpClient.Builder()
        .socketFactory(socketFactory)
        .dns(dns)
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .retryOnConnectionFailure(false)
        .build()

    /** True iff this lease's network is cellular and not Wi-Fi. Used as a safety guard. */
    fun isCellular(): Boolean {
        val n = network ?: return false
        val caps = cm.getNetworkCapabilities(n) ?: return false
        // A network reporting both cellular and Wi-Fi transports is rejected.
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
            !caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    override fun close() {
        try { cm.unregisterNetworkCallback(callback) } catch (_: Exception) {}
        // Unregistering releases the network request. Cancelling calls and evicting pooled
        // connections keeps existing connections from being reused after close.
        client.dispatcher.cancelAll()
        client.connectionPool.evictAll()
    }
}
