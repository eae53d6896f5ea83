package com.renvavo.signalcheck.testing

import java.time.Duration
import kotlin.concurrent.thread
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowSystemClock

/** Robolectric's SystemClock stands still unless advanced; this moves it along with real time, as the engines' timing needs. */
class RealClock : ExternalResource() {
    @Volatile private var running = false
    private var ticker: Thread? = null

    override fun before() {
        running = true
        ticker = thread(isDaemon = true) {
            var last = System.nanoTime()
            while (running) {
                Thread.sleep(5)
                val now = System.nanoTime()
                ShadowSystemClock.advanceBy(Duration.ofNanos(now - last))
                last = now
            }
        }
    }

    override fun after() {
        running = false
        ticker?.join()
    }
}
