package com.renvavo.signalcheck.util

import java.util.concurrent.CancellationException

const val NA = "Not Available"

/** Run [block] converting any non-cancellation failure to a Result. */
inline fun <T> catchingNonCancel(block: () -> T): Result<T> = try {
    Result.success(block())
} catch (e: CancellationException) {
    // Rethrown so coroutine cancellation still propagates instead of becoming a failed Result.
    throw e
} catch (t: Throwable) {
    Result.failure(t)
}
