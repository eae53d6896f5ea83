package com.renvavo.signalcheck.testing

import com.renvavo.signalcheck.data.model.SignalSnapshot
import kotlinx.coroutines.flow.filterNotNull

/** Collects every non-null signal snapshot into [samples]. */
private suspend fun TestRunner.collectSamples(samples: MutableList<SignalSnapshot>) {
    // Returns only when the flow completes or the caller cancels collection.
    signalRepository.latest.filterNotNull().collect(SampleCollector(samples))
}
