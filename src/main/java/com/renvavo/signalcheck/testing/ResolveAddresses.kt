package com.renvavo.signalcheck.testing

import android.net.Network
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import java.io.IOException

/**
 * Blocking lookup runs on IO; cancelling the coroutine interrupts it. Fails with IOException when
 * no network is leased.
 */
internal suspend fun SignageServerTestEngine.resolveAddresses(host: String): List<String> =
    runInterruptible(Dispatchers.IO) {
        val network: Network = lease.network ?: throw IOException("Cellular network not available")
        network.getAllByName(host).mapNotNull { it.hostAddress }
    }
