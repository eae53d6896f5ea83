package com.renvavo.signalcheck.network

import java.io.IOException
import java.io.InterruptedIOException
import okhttp3.OkHttpClient
import okhttp3.Request

/** One GET, timed: the probe behind latency, stability and health checks. */
object HttpProbe {

    /**
     * [success] is a 2xx reply. [rttMs] is the time to the response headers whenever a reply
     * arrived, and null when none did; [timeout] tells a timed-out call from other failures.
     */
    data class ProbeResult(
        val success: Boolean,
        val httpCode: Int?,
        val rttMs: Double?,
        val timeout: Boolean,
        val error: String?,
    )

    suspend fun probe(client: OkHttpClient, url: String): ProbeResult {
        val request = Request.Builder().url(url).header("Cache-Control", "no-cache").get().build()
        val start = System.nanoTime()
        return try {
            client.newCall(request).await().use { resp ->
                val rtt = (System.nanoTime() - start) / 1_000_000.0
                ProbeResult(resp.isSuccessful, resp.code, rtt, false, if (resp.isSuccessful) null else "HTTP ${resp.code}")
            }
        } catch (e: InterruptedIOException) {
            ProbeResult(false, null, null, true, "Request timeout")
        } catch (e: IOException) {
            ProbeResult(false, null, null, false, e.message ?: e.javaClass.simpleName)
        }
    }
}
