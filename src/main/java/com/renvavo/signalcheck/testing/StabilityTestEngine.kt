/*
 * Measures how stable the leased cellular connection stays over a set duration, sending one
 * short-timeout probe per tick and, if asked, a slower health request on a longer interval. run
 * builds two clients from the lease's client and sends a warm-up probe whose result is discarded.
 * It then loops on elapsed time, recording latency (null on failure) and signal dBm for each tick,
 * counting drops and outage streaks, and handing a Progress snapshot to the callback. Health
 * requests run as child coroutines whose counters are shared with the loop under a lock, and the
 * loop joins any in-flight one before building the StabilityResult.
 */
package com.renvavo.signalcheck.testing

import android.os.SystemClock
import com.renvavo.signalcheck.data.model.LatencyStats
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.network.CellularLease
import com.renvavo.signalcheck.network.HttpProbe
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Runs the stability test over the leased cellular client. Lightweight fixed-rate probing:
 *  - latency + packet-loss probe: GET to [AppSettings.latencyProbeUrl] once per second
 *  - optional API probe: GET to [AppSettings.healthUrl] every N seconds (clamped to 5..120)
 */
class StabilityTestEngine(
    private val lease: CellularLease,
    private val settings: AppSettings,
    private val signal: StateFlow<SignalSnapshot?>,
) {
    /**
     * Snapshot given to onProgress after each tick; the series are copied with toList, so the
     * caller's lists do not change as the loop keeps appending.
     */
    data class Progress(
        val elapsedSec: Int,
        val totalSec: Int,
        val latencySeries: List<Double?>,
        val signalSeries: List<Int?>,
        val uptimePct: Double,
        val drops: Int,
        val failedProbes: Int,
        val apiRequests: Int,
        val apiFailures: Int,
        val lastLatencyMs: Double?,
    )

    suspend fun run(
        durationSec: Int,
        includeApi: Boolean,
        onProgress: (Progress) -> Unit,
    ): StabilityResult = coroutineScope {
        /**
         * The 3 s cap bounds how long one tick can stall, while health requests get 8 s.
         */
        val probeClient = lease.client.newBuilder().callTimeout(3, TimeUnit.SECONDS).build()
        val apiClient = lease.client.newBuilder().callTimeout(8, TimeUnit.SECONDS).build()
        val probeUrl = settings.latencyProbeUrl
        val apiUrl = settings.healthUrl
        /**
         * Out-of-range settings are clamped, so 2 becomes 5 and 300 becomes 120.
         */
        val apiInterval = settings.apiProbeIntervalSec.coerceIn(5, 120)

        /**
         * Baseline so the result counts only network-lost events that happen during this run.
         */
        val lostBaseline = lease.lostEvents.value

        var probesFailed = 0
        var drops = 0
        /**
         * Starting true means a failure on the very first probe counts as a drop.
         */
        var wasUp = true
        var outageStreak = 0
        var longestOutage = 0
        val latency = ArrayList<Double?>()
        val sigSeries = ArrayList<Int?>()

        /**
         * Guards the four API fields below, which the launched job writes and the loop and final
         * result read.
         */
        val apiLock = Any()
        var apiTotal = 0
        var apiFailed = 0
        var apiTimeouts = 0
        val apiLatencies = ArrayList<Double>()
        var apiInFlight: Job? = null

        // Warm-up probe before the timed loop; its result is discarded.
        HttpProbe.probe(probeClient, probeUrl)

        val durationMs = durationSec * 1000L
        val start = SystemClock.elapsedRealtime()
        var nextApiSec = 0

        while (true) {
            val elapsedMs = SystemClock.elapsedRealtime() - start
            if (elapsedMs >= durationMs) break
            val secIdx = (elapsedMs / 1000).toInt()

            // A health request starts only once its scheduled second is reached and no earlier one
            // is active. With interval 10, a request launched at second 0 sets the next to second
            // 10; if it is still running then, the next starts at the first tick after it
            // finishes.
            if (includeApi && secIdx >= nextApiSec && apiInFlight?.isActive != true) {
                nextApiSec = secIdx + apiInterval
                apiInFlight = launch {
                    val r = HttpProbe.probe(apiClient, apiUrl)
                    synchronized(apiLock) {
                        apiTotal++
                        val ok = r.success && r.httpCode in 200..299
                        if (ok) r.rttMs?.let { apiLatencies.add(it) }
                        else {
                            apiFailed++
                            if (r.timeout) apiTimeouts++
                        }
                    }
                }
            }

            val probe = HttpProbe.probe(probeClient, probeUrl)
            if (probe.success) {
                latency.add(probe.rttMs)
                outageStreak = 0
            } else {
                probesFailed++
                latency.add(null)
                // drops counts transitions from up to down: fail, fail, ok, fail gives 2 drops and
                // a longest outage of 2.
                if (wasUp) drops++
                outageStreak++
                longestOutage = max(longestOutage, outageStreak)
            }
            wasUp = probe.success

            sigSeries.add(signal.value?.dbm)

            val (apiReq, apiFail) = synchronized(apiLock) { apiTotal to apiFailed }

            val elapsedSec = ((SystemClock.elapsedRealtime() - start) / 1000).toInt()
                .coerceAtMost(durationSec)
            // latency gains one entry per tick before this point, so its size is at least 1 and
            // the uptime division is defined.
            onProgress(
                Progress(
                    elapsedSec = elapsedSec,
                    totalSec = durationSec,
                    latencySeries = latency.toList(),
                    signalSeries = sigSeries.toList(),
                    uptimePct = 100.0 * (latency.size - probesFailed) / latency.size,
                    drops = drops,
                    failedProbes = probesFailed,
                    apiRequests = apiReq,
                    apiFailures = apiFail,
                    lastLatencyMs = probe.rttMs,
                ),
            )

            // Fixed 1 Hz cadence: sleep until the next scheduled tick so probe
            // durations don't accumulate drift over long runs.
            val nextTickMs = start + (SystemClock.elapsedRealtime() - start) / 1000 * 1000 + 1000
            // Ticks are aligned to whole seconds from start: at 2350 ms elapsed the wait is 650
            // ms. A probe finishing at 5900 ms leaves seconds 3 to 5 with no entry, so the series
            // holds one value per tick rather than per second.
            val waitMs = nextTickMs - SystemClock.elapsedRealtime()
            if (waitMs > 0) delay(waitMs)
        }
        /**
         * Joining here makes sure the last health request's counters are in the result.
         */
        apiInFlight?.join()

        val stats = LatencyStats.from(latency)
        /**
         * Not clamped, unlike the progress value, so it can exceed durationSec when the final
         * probe runs late.
         */
        val actualDur = ((SystemClock.elapsedRealtime() - start) / 1000).toInt()

        synchronized(apiLock) {
            StabilityResult(
                plannedDurationSec = durationSec,
                actualDurationSec = actualDur,
                probes = latency.size,
                failedProbes = probesFailed,
                uptimePct = if (latency.isEmpty()) 0.0 else 100.0 * (latency.size - probesFailed) / latency.size,
                drops = drops,
                longestOutageSec = longestOutage,
                avgLatencyMs = stats.avgMs,
                maxLatencyMs = stats.maxMs,
                jitterMs = stats.jitterMs,
                latencySeries = latency.toList(),
                signalSeries = sigSeries.toList(),
                apiRequests = apiTotal,
                apiFailures = apiFailed,
                apiTimeouts = apiTimeouts,
                apiAvgMs = if (apiLatencies.isEmpty()) null else apiLatencies.average(),
                apiMaxMs = apiLatencies.maxOrNull(),
                networkLostEvents = lease.lostEvents.value - lostBaseline,
            )
        }
    }
}
