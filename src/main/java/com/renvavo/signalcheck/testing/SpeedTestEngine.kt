package com.renvavo.signalcheck.testing

import android.os.SystemClock
import com.renvavo.signalcheck.data.model.LatencyStats
import com.renvavo.signalcheck.data.model.SpeedResult
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.network.CellularLease
import com.renvavo.signalcheck.network.HttpProbe
import java.io.IOException
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlin.random.Random
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Three-phase speed test:
 *
 *  1. Latency   — sequential small probes against the latency probe URL, summarized as
 *                 [LatencyStats].
 *  2. Download  — parallel streams pull large chunks for a configured duration.
 *  3. Upload    — parallel streams post counted bodies back to back for the configured duration.
 *
 * For both throughput phases an initial warm-up (a fifth of the phase, at most two seconds) is
 * discarded when possible. All HTTP traffic goes through clients derived from [lease].
 */
class SpeedTestEngine(
    private val lease: CellularLease,
    private val settings: AppSettings,
) {

    enum class Phase { LATENCY, DOWNLOAD, UPLOAD }

    data class Progress(
        val phase: Phase,
        /** 0..1 completion of the current phase. */
        val fraction: Float,
        /** Instantaneous rate for display, when the phase reports one. */
        val currentMbps: Double? = null,
        /** Latest round-trip, while probing latency. */
        val latencyMs: Double? = null,
    )

    /**
     * Executes all three phases. Partial failure is tolerated: a phase that throws is reported
     * in [SpeedResult.errors] and its metrics stay null, so e.g. a blocked upload endpoint does
     * not destroy a good download measurement.
     */
    suspend fun run(onProgress: (Progress) -> Unit): SpeedResult {
        val errors = mutableListOf<String>()

        /**
         * A CancellationException is rethrown so that cancelling the test stops it instead of
         * being logged as a latency error. The same rule applies to the two phases below.
         */
        val latency = runCatching { measureLatency(onProgress) }
            .onFailure { if (it is CancellationException) throw it else errors += "Latency: ${it.message}" }
            .getOrNull()

        val download = runCatching { measureThroughput(Phase.DOWNLOAD, onProgress) }
            .onFailure { if (it is CancellationException) throw it else errors += "Download: ${it.message}" }
            .getOrNull()

        val upload = runCatching { measureThroughput(Phase.UPLOAD, onProgress) }
            .onFailure { if (it is CancellationException) throw it else errors += "Upload: ${it.message}" }
            .getOrNull()

        return SpeedResult(
            downloadMbps = download?.mbps,
            uploadMbps = upload?.mbps,
            pingMs = latency?.avgMs,
            jitterMs = latency?.jitterMs,
            packetLossPct = latency?.packetLossPct,
            downloadBytes = download?.bytes ?: 0,
            uploadBytes = upload?.bytes ?: 0,
            latencySamples = latency?.samples ?: emptyList(),
            errors = errors,
        )
    }

    // ─── Latency ────────────────────────────────────────────────────────────

    private suspend fun measureLatency(onProgress: (Progress) -> Unit): LatencyStats {
        // Short timeouts: a sample that is still outstanding after three seconds is a loss, not latency.
        val probeClient = lease.client.newBuilder()
            .callTimeout(3, TimeUnit.SECONDS)
            .build()
        val url = settings.latencyProbeUrl

        // Discarded warm-up probe before sampling.
        HttpProbe.probe(probeClient, url)

        val samples = ArrayList<Double?>()
        repeat(LATENCY_SAMPLES) { i ->
            val probe = HttpProbe.probe(probeClient, url)
            // A failed probe is stored as null, so the list always holds LATENCY_SAMPLES entries
            // and only successes carry a round-trip.
            samples += if (probe.success) probe.rttMs else null
            // Fraction runs 0.05, 0.10, … 1.0 across 20 samples. latencyMs is passed even when the
            // probe failed.
            onProgress(Progress(Phase.LATENCY, (i + 1f) / LATENCY_SAMPLES, latencyMs = probe.rttMs))
            delay(150)
        }
        return LatencyStats.from(samples)
    }

    // ─── Throughput (download & upload share this) ──────────────────────────

    private data class Throughput(val mbps: Double, val bytes: Long)

    private suspend fun measureThroughput(
        phase: Phase,
        onProgress: (Progress) -> Unit,
    ): Throughput = withContext(Dispatchers.IO) {
        // Derive a client with bounded read/write timeouts so a stalled transfer fails instead
        // of hanging the whole test.
        val client = lease.client.newBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build()

        /**
         * Phase length is clamped to 5..60 s. Warm-up is a fifth of it, capped at 2 s: 5 s gives
         * 1,000 ms, and 10 s or more gives 2,000 ms.
         */
        val durationMs = settings.speedPhaseSec.coerceIn(5, 60) * 1_000L
        val warmupMs = (durationMs / 5).coerceAtMost(2_000L)
        val start = SystemClock.elapsedRealtime()

        val total = AtomicLong(0)
        val inFlight = ConcurrentLinkedQueue<Call>()
        val lastError = AtomicReference<String?>(null)

        // Absolute end of the phase, shared by the workers and the upload body writer.
        val deadline = start + durationMs

        /**
         * Between 1 and 8 concurrent workers, each running one request at a time.
         */
        val streams = settings.parallelStreams.coerceIn(1, 8)
        val workers = List(streams) {
            launch {
                // A new request only starts before the deadline. Calls still running at the
                // deadline are cancelled from the sampling loop.
                while (isActive && SystemClock.elapsedRealtime() < deadline) {
                    val call = client.newCall(buildRequest(phase, total, deadline))
                    inFlight += call
                    val outcome: IOException? = try {
                        call.execute().use { response ->
                            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                            if (phase == Phase.DOWNLOAD) {
                                val body = response.body?.byteStream() ?: throw IOException("Empty response body")
                                val buffer = ByteArray(64 * 1024)
                                // Reading stops at the deadline even mid-body, so a 25 MB chunk
                                // need not finish. Bytes count as they arrive.
                                while (SystemClock.elapsedRealtime() < deadline) {
                                    val read = body.read(buffer)
                                    if (read < 0) break
                                    total.addAndGet(read.toLong())
                                }
                            }
                            // Upload bytes are counted by the request body.
                        }
                        null
                    } catch (e: IOException) {
                        e
                    } finally {
                        // Only live calls stay in the queue, so the final cancel sweep does not
                        // touch finished calls.
                        inFlight.remove(call)
                    }
                    // A killed tentative connection at the final deadline is expected; don't surface it.
                    if (outcome != null && SystemClock.elapsedRealtime() < deadline) {
                        lastError.set(outcome.message ?: outcome.javaClass.simpleName)
                        // Back off after a failure so a refusing endpoint is not hit in a tight
                        // loop.
                        delay(250)
                    }
                }
            }
        }

        // Sample the counter while the workers run. The warm-up ramp is discarded by recording a
        // baseline the first time the warm-up has elapsed.
        var baselineBytes = -1L
        var baselineTime = 0L
        var lastBytes = 0L
        var lastTime = start

        while (SystemClock.elapsedRealtime() < deadline) {
            delay(250)
            val now = SystemClock.elapsedRealtime()
            val bytes = total.get()

            // The baseline is the first 250 ms sample at or after the warm-up, so it may land
            // slightly past warmupMs.
            if (baselineBytes < 0 && now - start >= warmupMs) {
                baselineBytes = bytes
                baselineTime = now
            }

            // Display rate over roughly the last 250 ms, not the steady-state window.
            val instantaneous = mbps(bytes - lastBytes, now - lastTime)
            lastBytes = bytes; lastTime = now
            onProgress(
                Progress(
                    phase = phase,
                    fraction = ((now - start).toFloat() / durationMs.toFloat()).coerceIn(0f, 1f),
                    currentMbps = instantaneous,
                ),
            )
        }

        // Freeze the measurement window first, then cancel in-flight calls and workers without
        // waiting on them.
        val finished = SystemClock.elapsedRealtime()
        /**
         * Byte count is snapshotted before cancelling, so bytes counted during teardown never
         * affect the result.
         */
        val finishedBytes = total.get()
        /**
         * Cancelling the OkHttp call unblocks execute() and body reads, which coroutine
         * cancellation alone cannot do.
         */
        inFlight.forEach { it.cancel() }
        workers.forEach { it.cancel() }

        /**
         * Zero bytes fails the phase with the most recent worker error, if any.
         */
        if (finishedBytes <= 0L) {
            throw IOException(lastError.get() ?: "No data transferred")
        }

        // Prefer the steady-state window; fall back to the whole run if no baseline was taken or
        // the steady window is shorter than a second.
        val rate = if (baselineBytes >= 0 && finished - baselineTime >= 1_000L) {
            // For example, 150,000,000 bytes over 8,000 ms gives 1.2e9 bits / 8 s = 150 Mbps.
            mbps(finishedBytes - baselineBytes, finished - baselineTime)
        } else {
            mbps(finishedBytes, finished - start)
        }
        Throughput(rate, finishedBytes)
    }

    internal fun buildRequest(phase: Phase, counter: AtomicLong, deadline: Long): Request =
        when (phase) {
            Phase.DOWNLOAD, Phase.LATENCY -> {
                val url = settings.speedDownloadUrl
                    .replace("{bytes}", DOWNLOAD_CHUNK_BYTES.toString())
                Request.Builder()
                    .url(url)
                    .header("Cache-Control", "no-cache")
                    .get()
                    .build()
            }
            Phase.UPLOAD -> Request.Builder()
                .url(settings.speedUploadUrl)
                .post(CountingUploadBody(UPLOAD_CHUNK_BYTES, counter, deadline))
                .build()
        }

    /**
     * Decimal megabits per second. For example, 25,000,000 bytes in 10,000 ms gives 20.0. A
     * non-positive interval yields 0.0 rather than dividing by zero.
     */
    private fun mbps(bytes: Long, ms: Long): Double =
        if (ms <= 0) 0.0 else (bytes * 8.0) / (ms / 1000.0) / 1_000_000.0

    companion object {
        private const val LATENCY_SAMPLES = 20
        /** Per-stream download chunk size. */
        private const val DOWNLOAD_CHUNK_BYTES = 25_000_000L
        /** Per-stream upload body size. */
        private const val UPLOAD_CHUNK_BYTES = 5_000_000L
    }
}

/**
 * Streams [size] bytes of random data, adding each write to [counter].
 * Throws once [deadline] (in [SystemClock.elapsedRealtime] time) has passed.
 */
private class CountingUploadBody(
    private val size: Long,
    private val counter: AtomicLong,
    private val deadline: Long,
) : RequestBody() {
    override fun contentType(): MediaType = "application/octet-stream".toMediaType()

    override fun contentLength(): Long = size

    override fun writeTo(sink: BufferedSink) {
        var written = 0L
        while (written < size) {
            // Checked before each chunk, so writing stops within one chunk of the deadline.
            if (SystemClock.elapsedRealtime() >= deadline) throw IOException("Upload phase finished")
            // Chunks cap at 32 KiB: size 40,000 writes 32,768 then 7,232 bytes.
            val chunk = minOf(PAYLOAD.size.toLong(), size - written).toInt()
            sink.write(PAYLOAD, 0, chunk)
            // Flushing per chunk keeps counter near bytes pushed downstream, not buffered.
            sink.flush()
            written += chunk
            counter.addAndGet(chunk.toLong())
        }
    }

    companion object {
        private val PAYLOAD = Random.nextBytes(32 * 1024)
    }
}
