package com.renvavo.signalcheck.testing

/** Keeps the latest-signal flow subscribed without using its values. */
private suspend fun TestRunner.keepAlive() {
    // Nulls are not filtered here; runs until cancelled or completion.
    signalRepository.latest.collect(KeepAliveCollector)
}
