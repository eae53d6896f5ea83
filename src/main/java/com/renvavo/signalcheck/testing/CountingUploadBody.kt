package com.renvavo.signalcheck.testing

import android.os.SystemClock
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okio.BufferedSink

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
