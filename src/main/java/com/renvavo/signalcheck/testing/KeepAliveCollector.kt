package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.SignalSnapshot
import kotlinx.coroutines.flow.FlowCollector

/**
 * Stateless no-op, so one shared object serves every subscription.
 */
internal object KeepAliveCollector : FlowCollector<SignalSnapshot> {
    override suspend fun emit(value: SignalSnapshot) {
        // Snapshots are ignored; only the subscription matters.
    }
}
