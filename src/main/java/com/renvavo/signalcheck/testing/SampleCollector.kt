package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.SignalSnapshot
import kotlinx.coroutines.flow.FlowCollector

/**
 * Appends each snapshot to the caller's list, in emission order.
 */
internal class SampleCollector(
    private val samples: MutableList<SignalSnapshot>,
) : FlowCollector<SignalSnapshot> {
    override suspend fun emit(value: SignalSnapshot) {
        samples += value
    }
}
