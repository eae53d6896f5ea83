/*
 * Runs a reachability test of the signage server over the cellular lease: DNS resolution, three
 * timed HTTPS requests on fresh connections, a series of health-check probes, and an optional
 * sample video download that resumes and checks integrity. run drives the phases strictly in
 * order, reports each one through the onProgress callback, and combines every measurement into one
 * ServerTestResult. The base URL must parse, or run throws before any phase starts. DNS errors and
 * HTTPS IOExceptions are written into the result instead of being thrown, while coroutine
 * cancellation is rethrown.
 */
package com.renvavo.signalcheck.testing

import android.net.Network
import android.os.SystemClock
import com.renvavo.signalcheck.data.model.IntegrityStatus
import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.VideoDownloadResult
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.network.CellularLease
import com.renvavo.signalcheck.network.HttpProbe
import com.renvavo.signalcheck.network.await
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InterruptedIOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * External reachability against the configured signage server.
 *
 * Phases:
 *   1. DNS resolution of the server host
 *   2. HTTPS baseline x3 with fresh connections, timing split
 *   3. Configurable health-check API probe (N requests, 1 s apart)
 *   4. Sample video download with resume, integrity and throughput
 */
class SignageServerTestEngine(
    private val lease: CellularLease,
    private val settings: AppSettings,
    private val cacheDir: File
) {
    /**
     * Snapshot handed to the callback; fraction runs 0..1 within one stage, and the video fields
     * carry bytes so far, the total (null when unknown) and average Mbps only during VIDEO.
     */
    data class Progress(
        val stage: Stage,
        val fraction: Float,
        val message: String,
        val videoBytes: Long = 0,
        val videoTotal: Long? = null,
        val videoMbps: Double? = null
    )

    enum class Stage { DNS, HTTPS, API, VIDEO }

    /**
     * Throws IllegalArgumentException for an unparseable base URL; the video phase runs only when
     * includeVideo is true.
     */
    suspend fun run(
        includeVideo: Boolean,
        onProgress: (Progress) -> Unit
    ): ServerTestResult {
        // toHttpUrlOrNull yields null for anything but an http or https URL, so other schemes fail
        // here too.
        val base = settings.signageBaseUrl.trim().toHttpUrlOrNull()
            ?: throw IllegalArgumentException("Invalid signage server URL in Settings")
        val host = base.host

        // ---- 1. DNS ----
        onProgress(Progress(Stage.DNS, 0f, "Resolving $host"))
        var dnsError: String? = null
        val dnsStart = SystemClock.elapsedRealtime()
        // A 10 s timeout makes withTimeoutOrNull return null, which becomes an IOException so the
        // generic catch records "DNS timeout".
        val dnsAddrs: List<String> = try {
            withTimeoutOrNull(10_000) {
                resolveAddresses(host)
            } ?: throw IOException("DNS timeout")
        } catch (e: CancellationException) {
            // Cancellation must escape rather than be recorded as a DNS error; withTimeoutOrNull
            // already absorbs its own timeout.
            throw e
        } catch (t: Throwable) {
            dnsError = t.message ?: t.javaClass.simpleName
            emptyList()
        }
        // Measured even on failure, but reported in the result only when addresses came back.
        val dnsMs = SystemClock.elapsedRealtime() - dnsStart
        onProgress(Progress(Stage.DNS, 1f, if (dnsAddrs.isNotEmpty()) "Resolved in ${dnsMs} ms" else "DNS failed"))

        // ---- 2. HTTPS baseline (3 fresh connections) ----
        var httpsOk = false
        var failures = 0
        var timeouts = 0
        var httpsError: String? = null
        var httpStatus: Int? = null
        val connectTimes = mutableListOf<Long>()
        val tlsTimes = mutableListOf<Long>()
        val ttfb = mutableListOf<Long>()
        for (i in 0 until REACH_ATTEMPTS) {
            // Fractions are 0, 1/3 and 2/3; this stage never reports 1.
            onProgress(Progress(Stage.HTTPS, i.toFloat() / REACH_ATTEMPTS, "HTTPS connection ${i + 1}/$REACH_ATTEMPTS"))
            val listener = TimingListener()
            // A pool holding zero idle connections plus a fresh listener per attempt forces a new
            // TCP and TLS connection each time, so connect and TLS timings are measured instead of
            // skipped by reuse.
            val client = lease.client.newBuilder()
                .connectionPool(ConnectionPool(0, 1, TimeUnit.SECONDS))
                .eventListener(listener)
                .callTimeout(15, TimeUnit.SECONDS)
                .build()
            val req = Request.Builder().url(base).header("Cache-Control", "no-cache").get().build()
            try {
                // Any HTTP response, whatever its code, counts as reachable; httpStatus ends up
                // holding the last response's code.
                client.newCall(req).await().use { resp ->
                    httpStatus = resp.code
                    httpsOk = true
                    // A zero timestamp means the event never fired for this call, so that sample
                    // is skipped.
                    if (listener.connectStart > 0 && listener.connectEnd >= listener.connectStart)
                        connectTimes += listener.connectEnd - listener.connectStart
                    if (listener.secureStart > 0 && listener.secureEnd >= listener.secureStart)
                        tlsTimes += listener.secureEnd - listener.secureStart
                    // Time to first byte starts at connect end when known, else at call start;
                    // connectEnd 1200 and headersEnd 1450 give 250 ms.
                    val reqStart = if (listener.connectEnd > 0) listener.connectEnd else listener.callStart
                    if (listener.headersEnd > 0 && listener.headersEnd >= reqStart)
                        ttfb += listener.headersEnd - reqStart
                }
            } catch (e: InterruptedIOException) {
                failures++; timeouts++; httpsError = "Request timeout"
            } catch (e: IOException) {
                failures++; httpsError = e.message ?: e.javaClass.simpleName
            } finally {
                // Closes the connection so nothing carries over into the next attempt.
                client.connectionPool.evictAll()
            }
            // The 300 ms pause also follows the last attempt.
            delay(300)
        }

        // ---- 3. Health-check API probe ----
        val probes = settings.apiReachabilityRequests.coerceIn(3, 50)
        val apiUrl = settings.healthUrl
        var apiOk = 0
        var apiTimeouts = 0
        var apiHttp: Int? = null
        var apiError: String? = null
        val apiRtt = mutableListOf<Double>()
        val apiClient = lease.client.newBuilder().callTimeout(10, TimeUnit.SECONDS).build()
        for (i in 0 until probes) {
            onProgress(Progress(Stage.API, i.toFloat() / probes, "Health check ${i + 1}/$probes"))
            val r = HttpProbe.probe(apiClient, apiUrl)
            // Keeps the most recent non-null HTTP code across probes.
            apiHttp = r.httpCode ?: apiHttp
            // Success needs both the probe's success flag and a 2xx code; round-trip times are
            // averaged over these probes only.
            if (r.success && r.httpCode in 200..299) {
                apiOk++; if (r.rttMs != null) apiRtt += r.rttMs
            } else {
                if (r.timeout) apiTimeouts++
                apiError = r.error
            }
            // One-second spacing, skipped after the final probe.
            if (i < probes - 1) delay(1000)
        }
        // Replaced only when nothing succeeded and the last code seen was 404.
        if (apiOk == 0 && apiHttp == 404) {
            apiError = "HTTP 404 – health endpoint not found. Deploy $apiUrl on the signage server (see README)."
        }

        // ---- 4. Sample video download ----
        val video = if (includeVideo) downloadVideo(onProgress) else null

        // Averages are truncated to whole milliseconds and null when no sample exists; 7 successes
        // out of 10 probes give 70.0 percent.
        return ServerTestResult(
            host = host,
            dnsOk = dnsAddrs.isNotEmpty(),
            dnsMs = if (dnsAddrs.isNotEmpty()) dnsMs else null,
            resolvedAddresses = dnsAddrs,
            dnsError = dnsError,
            httpsOk = httpsOk,
            connectMs = connectTimes.takeIf { it.isNotEmpty() }?.average()?.toLong(),
            tlsMs = tlsTimes.takeIf { it.isNotEmpty() }?.average()?.toLong(),
            serverResponseMs = ttfb.takeIf { it.isNotEmpty() }?.average()?.toLong(),
            serverHttpStatus = httpStatus,
            reachabilityAttempts = REACH_ATTEMPTS,
            reachabilityFailures = failures,
            reachabilityTimeouts = timeouts,
            httpsError = httpsError,
            apiUrl = apiUrl,
            apiReachable = apiOk > 0,
            apiLastStatus = apiHttp,
            apiAvgMs = apiRtt.takeIf { it.isNotEmpty() }?.average(),
            apiSuccessRatePct = apiOk * 100.0 / probes,
            apiRequests = probes,
            apiTimeouts = apiTimeouts,
            apiError = apiError,
            video = video
        )
    }

    /**
     * Stores elapsedRealtime per OkHttp event; volatile because callbacks can run on OkHttp
     * threads while run reads the values on its coroutine.
     */
    private class TimingListener : EventListener() {
        @Volatile var callStart = 0L; @Volatile var connectStart = 0L; @Volatile var connectEnd = 0L
        @Volatile var secureStart = 0L; @Volatile var secureEnd = 0L; @Volatile var headersEnd = 0L
        private fun now() = SystemClock.elapsedRealtime()
        override fun callStart(call: Call) { callStart = now() }
        override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) { connectStart = now() }
        override fun secureConnectStart(call: Call) { secureStart = now() }
        override fun secureConnectEnd(call: Call, handshake: Handshake?) { secureEnd = now() }
        override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) { connectEnd = now() }
        override fun responseHeadersEnd(call: Call, response: Response) { headersEnd = now() }
    }

    // region video download -------------------------------------------------

    private class HttpStatusException(val code: Int) : Exception("HTTP $code")

    /**
     * Runs on the IO dispatcher because execute() and the file writes block.
     */
    private suspend fun downloadVideo(onProgress: (Progress) -> Unit): VideoDownloadResult = withContext(Dispatchers.IO) {
        val url = settings.videoUrl.trim()
        /**
         * Opening the stream truncates this fixed file, and it is deleted at the end, so the bytes
         * are only counted and hashed, never kept.
         */
        val tmp = File(cacheDir, "signalcheck_video.tmp")
        val digest = MessageDigest.getInstance("SHA-256")
        /**
         * The 20 s read timeout bounds a stalled stream, while a call timeout of 0 removes the
         * overall limit.
         */
        val client = lease.client.newBuilder()
            .readTimeout(20, TimeUnit.SECONDS)
            .callTimeout(0, TimeUnit.SECONDS) // no overall cap on sample video
            .build()

        /**
         * Doubles as the resume offset for the next Range request.
         */
        var downloaded = 0L
        var expected: Long? = null
        var interruptions = 0
        var attempts = 0
        var error: String? = null
        var complete = false
        var lastEmit = 0L
        val start = SystemClock.elapsedRealtime()

        try {
            FileOutputStream(tmp).use { out ->
                while (!complete && attempts <= MAX_RESUMES) {
                    attempts++
                    val req = Request.Builder().url(url).header("Cache-Control", "no-cache").apply {
                        // "bytes=N-" asks for everything after the N bytes already written.
                        if (downloaded > 0) header("Range", "bytes=$downloaded-")
                    }.build()
                    try {
                        client.newCall(req).execute().use { resp ->
                            when {
                                // A full 200 body on a resumed request would duplicate data, so
                                // the digest, file and count restart from zero.
                                downloaded > 0 && resp.code == 200 -> {
                                    // server ignored Range – restart cleanly
                                    downloaded = 0; digest.reset(); out.channel.truncate(0); out.channel.position(0)
                                }
                                // Non-2xx codes leave through HttpStatusException, which ends the
                                // loop without retrying.
                                !resp.isSuccessful -> throw HttpStatusException(resp.code)
                            }
                            if (expected == null) {
                                // Set once: for 206 the total after '/' in Content-Range ("bytes
                                // 1000-4999/5000" gives 5000, "*" gives null), otherwise a
                                // positive Content-Length.
                                expected = if (resp.code == 206) {
                                    resp.header("Content-Range")?.substringAfter('/')?.toLongOrNull()
                                } else resp.body?.contentLength()?.takeIf { it > 0 }
                            }
                            val body = resp.body ?: throw IOException("Empty response body")
                            val buf = ByteArray(64 * 1024)
                            val stream = body.byteStream()
                            while (true) {
                                // The blocking read ignores cancellation, so it is checked between
                                // chunks.
                                ensureActive()
                                val n = stream.read(buf)
                                // At end of stream the download is complete once the expected size
                                // is reached, or always when the size is unknown.
                                if (n < 0) { complete = expected?.let { downloaded >= it } ?: true; break }
                                out.write(buf, 0, n)
                                digest.update(buf, 0, n)
                                downloaded += n
                                val now = SystemClock.elapsedRealtime()
                                // Progress is throttled to at most one update every 250 ms.
                                if (now - lastEmit > 250) {
                                    lastEmit = now
                                    val frac = if (expected != null && expected!! > 0)
                                        (downloaded.toFloat() / expected!!).coerceIn(0f, 1f) else 0f
                                    val elapsedMs = (now - start).coerceAtLeast(1)
                                    // Average since the very first attempt: 5,000,000 bytes in
                                    // 4000 ms gives 40,000,000 bits / 4 s = 10 Mbps.
                                    val mbps = downloaded * 8.0 / (elapsedMs / 1000.0) / 1_000_000.0
                                    onProgress(Progress(Stage.VIDEO, frac, "Downloading sample advert", downloaded, expected, mbps))
                                }
                            }
                            // A short stream counts as an interruption and the next attempt
                            // resumes with Range.
                            if (!complete) throw IOException("Connection closed before download completed")
                        }
                    } catch (e: HttpStatusException) {
                        error = if (e.code == 404) "HTTP 404 – sample video not found at configured URL"
                                else "HTTP ${e.code}"; break
                    } catch (e: IOException) {
                        // With MAX_RESUMES at 3, attempts run 1 to 4; the pause happens only when
                        // another attempt follows.
                        interruptions++; error = e.message ?: e.javaClass.simpleName
                        if (attempts <= MAX_RESUMES) delay(1000)
                    }
                }
            }
        } catch (e: IllegalArgumentException) {
            // A video URL that does not parse fails the download alone; the results above stand.
            error = "Invalid sample video URL in Settings"
        } finally {
            // Runs whether the download finished, failed or was cancelled.
            tmp.delete()
        }

        val durationMs = SystemClock.elapsedRealtime() - start
        /**
         * Lowercase hex of the SHA-256 over exactly the bytes kept after any restart.
         */
        val localSha = if (complete) digest.digest().joinToString("") { b -> "%02x".format(b) } else null
        /**
         * A configured hash takes precedence over the size check; with neither available,
         * integrity stays unchecked.
         */
        val integrity = when {
            !complete -> IntegrityStatus.NOT_CHECKED
            settings.videoSha256.isNotBlank() -> {
                if (localSha.equals(settings.videoSha256.trim(), ignoreCase = true))
                    IntegrityStatus.VERIFIED_SHA256 else IntegrityStatus.MISMATCH
            }
            expected != null -> if (downloaded == expected) IntegrityStatus.SIZE_MATCH else IntegrityStatus.MISMATCH
            else -> IntegrityStatus.NOT_CHECKED
        }
        /**
         * On completion, messages from earlier interruptions are cleared unless integrity failed.
         */
        if (complete) error = if (integrity == IntegrityStatus.MISMATCH) "File integrity check failed" else null

        onProgress(Progress(Stage.VIDEO, 1f, if (complete) "Download complete" else "Download failed", downloaded, expected))
        VideoDownloadResult(
            url = url,
            success = complete && integrity != IntegrityStatus.MISMATCH,
            sizeBytes = downloaded,
            expectedBytes = expected,
            durationMs = durationMs,
            avgMbps = if (downloaded > 0 && durationMs > 0) downloaded * 8.0 / (durationMs / 1000.0) / 1_000_000.0 else null,
            interruptions = interruptions,
            integrity = integrity,
            sha256 = localSha,
            error = error
        )
    }

    // endregion

    internal suspend fun resolveAddresses(host: String): List<String> =
        runInterruptible(Dispatchers.IO) {
            // Resolving through the lease's Network keeps the lookup on cellular; runInterruptible
            // lets cancellation interrupt the blocking call.
            val network: Network = lease.network ?: throw IOException("Cellular network not available")
            network.getAllByName(host).mapNotNull { it.hostAddress }
        }

    companion object {
        /**
         * Allows three resumes after the first request, at most four requests.
         */
        private const val MAX_RESUMES = 3
        private const val REACH_ATTEMPTS = 3
    }
}
