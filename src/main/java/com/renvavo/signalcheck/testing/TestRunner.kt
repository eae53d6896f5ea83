/*
 * Runs cellular network tests and publishes their progress and results as one RunState stream.
 * Every public start call goes through startRun, which drops the call while a job is active,
 * resets the state to ACQUIRING and launches a job on the supplied scope. That job reads the
 * settings, keeps the signal flow subscribed and runs the chosen block. Single tests wrap their
 * engine in withLease so the lease is closed on every exit. The combined run acquires its own
 * lease, samples signal readings, runs speed, server and stability in turn, then evaluates a
 * recommendation and saves a report. Each engine's progress is mapped into a sub-range of 0 to 1,
 * and startRun turns cancellation or failure into a terminal phase.
 */
package com.renvavo.signalcheck.testing

import android.content.Context
import com.renvavo.signalcheck.data.model.LocationInfo
import com.renvavo.signalcheck.data.model.SignalSnapshot
import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.SpeedResult
import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.data.repo.ReportRepository
import com.renvavo.signalcheck.data.settings.AppSettings
import com.renvavo.signalcheck.data.settings.SettingsRepository
import com.renvavo.signalcheck.network.CellularLease
import com.renvavo.signalcheck.network.CellularNetworkProvider
import com.renvavo.signalcheck.telephony.SignalClassifier
import com.renvavo.signalcheck.telephony.SignalRepository
import java.util.Collections
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update

/**
 * Executes the suite (speed, server, stability, combined). Public calls are fire-and-forget:
 * they launch onto [scope] and publish progress through [state] until a terminal phase.
 */
class TestRunner(
    private val context: Context,
    private val cellular: CellularNetworkProvider,
    private val signalRepository: SignalRepository,
    private val settingsRepository: SettingsRepository,
    private val reportRepository: ReportRepository,
    private val scope: CoroutineScope,
) {
    /**
     * Each run replaces this value wholesale at its start; after that, the run's steps change it
     * only through update with copy, so fields a step does not touch keep their earlier values.
     */
    private val _state = MutableStateFlow(RunState())
    val state: StateFlow<RunState> = _state.asStateFlow()

    /**
     * Stays set after the run ends, so running state must be read through isActive rather than by
     * checking for null.
     */
    private var job: Job? = null

    /**
     * False when no run was ever started, and also when the last job finished, failed or was
     * cancelled.
     */
    val isRunning: Boolean get() = job?.isActive == true

    fun startComplete(location: LocationInfo, stabilitySec: Int) {
        startRun(RunKind.COMPLETE) { settings ->
            runComplete(location, stabilitySec, settings)
        }
    }

    /**
     * The lease is closed before finish marks the run DONE; if acquiring or the engine throws,
     * finish is skipped and startRun records FAILED instead.
     */
    fun startSpeed() = startRun(RunKind.SPEED) { settings ->
        val result = withLease { lease ->
            runSpeedWithLease(lease, settings)
        }
        finish { it.copy(speed = result) }
    }

    fun startStability(durationSec: Int) = startRun(RunKind.STABILITY) { settings ->
        val result = withLease { lease ->
            runStabilityWithLease(lease, settings, durationSec)
        }
        finish { it.copy(stability = result) }
    }

    fun startServer() = startRun(RunKind.SERVER) { settings ->
        val result = withLease { lease ->
            runServerWithLease(lease, settings)
        }
        finish { it.copy(server = result) }
    }

    fun cancel() {
        // Does nothing when no run exists; otherwise the CancellationException handler in startRun
        // sets the CANCELLED phase.
        job?.cancel()
    }

    fun clear() {
        // Ignored during a live run, so its progress is never wiped mid-test.
        if (!isRunning) _state.value = RunState()
    }

    // ---- orchestration ----------------------------------------------------

    private fun startRun(kind: RunKind, block: suspend CoroutineScope.(AppSettings) -> Unit) {
        // A start call made during an active run is dropped silently, not queued.
        if (isRunning) return
        // Set synchronously before launching, so observers see ACQUIRING at once and no results
        // from the previous run remain.
        _state.value = RunState(
            running = true,
            kind = kind,
            phase = RunPhase.ACQUIRING,
            phaseLabel = RunPhase.ACQUIRING.label,
        )
        job = scope.launch {
            // Keeps the signal source subscribed while the run is active.
            val keepAlive = launch { keepAlive() }
            try {
                val settings = settingsRepository.current()
                block(settings)
            } catch (e: CancellationException) {
                _state.update { it.copy(running = false, phase = RunPhase.CANCELLED, phaseLabel = "Test cancelled", liveMbps = null) }
                // Rethrown so the job still completes as cancelled instead of appearing to finish
                // normally.
                throw e
            } catch (e: Exception) {
                // Any other exception ends the run as FAILED with its message, or the class name
                // when there is none; results already written by earlier steps stay in the state.
                _state.update { it.copy(running = false, phase = RunPhase.FAILED, phaseLabel = "Test failed", error = e.message ?: e::class.java.simpleName, liveMbps = null) }
            } finally {
                // keepAlive is a child of this job, and the job cannot complete while that child
                // is still collecting, so it is cancelled on success, failure and cancellation
                // alike.
                keepAlive.cancel()
            }
        }
    }

    /** Keeps the latest-signal flow subscribed without using its values. */
    private suspend fun keepAlive() {
        signalRepository.latest.collect(KeepAliveCollector)
    }

    /** Collects every non-null signal snapshot into [samples]. */
    private suspend fun collectSamples(samples: MutableList<SignalSnapshot>) {
        // Null snapshots are dropped; the list is appended to from the collecting coroutine while
        // other code may read it, so callers pass a synchronized list.
        signalRepository.latest.filterNotNull().collect(SampleCollector(samples))
    }

    private fun finish(transform: (RunState) -> RunState) {
        // The transform runs first and the terminal fields are forced afterwards, so any running,
        // phase, progress, label or liveMbps values it sets are overridden.
        _state.update {
            transform(it).copy(
                running = false,
                phase = RunPhase.DONE,
                progress = 1f,
                phaseLabel = RunPhase.DONE.label,
                liveMbps = null,
            )
        }
    }

    private suspend fun <R> withLease(block: suspend (CellularLease) -> R): R {
        // Wi-Fi is checked before acquiring so the value reflects the state before the lease
        // exists.
        val wifi = cellular.isWifiActive()
        // Acquired outside the try, so a failed acquire propagates without any close call.
        val lease = cellular.acquire()
        try {
            _state.update { it.copy(transportVerified = lease.isCellular(), wifiWasActive = wifi) }
            return block(lease)
        } finally {
            lease.close()
        }
    }

    // ---- combined run -----------------------------------------------------

    private suspend fun CoroutineScope.runComplete(
        location: LocationInfo,
        stabilitySec: Int,
        settings: AppSettings,
    ) {
        // Synchronized because the sampler appends while this coroutine later copies the list.
        val samples = Collections.synchronizedList(mutableListOf<SignalSnapshot>())
        // Records signal readings for the summary while the tests run.
        val sampler = launch { collectSamples(samples) }

        val wifi = cellular.isWifiActive()
        var acquireError: String? = null
        var lease: CellularLease? = null
        // Unlike withLease, a failed acquire does not abort the combined run: the tests are
        // skipped, but signal summary, evaluation and saving still happen with null results.
        try {
            lease = cellular.acquire()
        } catch (e: CancellationException) {
            // Rethrown so a cancellation during acquire is not recorded as an acquire error.
            throw e
        } catch (e: Exception) {
            acquireError = e.message ?: "Mobile data unavailable"
        }

        var speed: SpeedResult? = null
        var server: ServerTestResult? = null
        var stability: StabilityResult? = null
        // Stays null when no lease was obtained, which tells the evaluation that transport was
        // never checked.
        var verified: Boolean? = null

        try {
            if (lease != null) {
                verified = lease.isCellular()
                _state.update { it.copy(transportVerified = verified, wifiWasActive = wifi) }
                // Progress is apportioned by fixed phase weights.
                speed = runSpeed(lease, settings, progressFrom = 0.02f, progressTo = 0.30f)
                server = runServer(lease, settings, progressFrom = 0.30f, progressTo = 0.50f)
                stability = runStability(lease, settings, stabilitySec, 0.50f, 0.95f)
                // True only if the lease is cellular both before and after the tests; a lease that
                // reports cellular at the start but not at the end gives false.
                verified = verified == true && lease.isCellular()
            }
        } finally {
            lease?.close()
            // The sampler is a child of the run's job and never ends by itself, so it must be
            // cancelled before the job can complete, also when a test throws. It is stopped before
            // analysis so the summary covers only the test window.
            sampler.cancel()
        }

        _state.update {
            it.copy(
                phase = RunPhase.ANALYZING,
                progress = 0.97f,
                phaseLabel = RunPhase.ANALYZING.label,
            )
        }

        // Copied under the list's lock, because iterating a synchronized list requires holding it.
        val snapshot = synchronized(samples) { samples.toList() }
        val signalSummary = SignalClassifier.summarize(snapshot, settings.thresholds)

        val input = EvaluationInput(
            cellularAcquired = lease != null,
            cellularError = acquireError,
            transportVerified = verified,
            wifiWasActive = wifi,
            signal = signalSummary,
            speed = speed,
            stability = stability,
            server = server,
        )
        val recommendation = RecommendationEngine.evaluate(input, settings)

        // The caller's operator wins; when it is blank, the summary's operator is used, or an
        // empty string when that is null too.
        val operatorName = location.networkOperator.ifBlank { signalSummary.operatorName.orEmpty() }
        val finalLocation = location.copy(networkOperator = operatorName)

        // Saved before finish so the DONE state already carries the report id; a failing save
        // leaves the run FAILED, with the test results still in state.
        val savedId = reportRepository.save(
            location = finalLocation,
            signal = signalSummary,
            speed = speed,
            stability = stability,
            server = server,
            rec = recommendation,
        )

        finish {
            it.copy(
                speed = speed,
                stability = stability,
                server = server,
                signalSummary = signalSummary,
                recommendation = recommendation,
                savedReportId = savedId,
            )
        }
    }

    // ---- individual runs --------------------------------------------------

    private suspend fun runSpeed(
        lease: CellularLease,
        settings: AppSettings,
        progressFrom: Float,
        progressTo: Float,
    ): SpeedResult {
        // Clears the charts so each speed run plots only its own samples.
        _state.update { it.copy(downloadSeries = emptyList(), uploadSeries = emptyList(), pingSeries = emptyList()) }
        val engine = SpeedTestEngine(lease, settings)
        val result = engine.run { p ->
            val newPhase = when (p.phase) {
                SpeedTestEngine.Phase.LATENCY -> RunPhase.LATENCY
                SpeedTestEngine.Phase.DOWNLOAD -> RunPhase.DOWNLOAD
                SpeedTestEngine.Phase.UPLOAD -> RunPhase.UPLOAD
            }
            // Each engine phase gets an equal third of the range: for ordinal 1 at fraction 0.5 in
            // the combined run, 0.02 + 0.28 * (1.5 / 3) = 0.16.
            val overall = progressFrom + (progressTo - progressFrom) * ((p.phase.ordinal + p.fraction) / 3f)
            _state.update { st ->
                st.copy(
                    phase = newPhase,
                    progress = overall,
                    phaseLabel = newPhase.label,
                    liveMbps = p.currentMbps,
                    liveLatencyMs = p.latencyMs ?: st.liveLatencyMs,
                    downloadSeries = if (newPhase == RunPhase.DOWNLOAD && p.currentMbps != null) st.downloadSeries + p.currentMbps else st.downloadSeries,
                    uploadSeries = if (newPhase == RunPhase.UPLOAD && p.currentMbps != null) st.uploadSeries + p.currentMbps else st.uploadSeries,
                    pingSeries = if (newPhase == RunPhase.LATENCY) st.pingSeries + p.latencyMs else st.pingSeries,
                )
            }
        }
        // Clears the live rate so no stale reading shows after the test.
        _state.update { it.copy(speed = result, liveMbps = null) }
        return result
    }

    private suspend fun runServer(
        lease: CellularLease,
        settings: AppSettings,
        progressFrom: Float,
        progressTo: Float,
    ): ServerTestResult {
        val engine = SignageServerTestEngine(lease, settings, context.cacheDir)
        // Video is always included here, and the callback fills the video fields only during that
        // stage.
        val result = engine.run(includeVideo = true) { p ->
            val newPhase = when (p.stage) {
                SignageServerTestEngine.Stage.DNS -> RunPhase.DNS
                SignageServerTestEngine.Stage.HTTPS -> RunPhase.HTTPS
                SignageServerTestEngine.Stage.API -> RunPhase.API
                SignageServerTestEngine.Stage.VIDEO -> RunPhase.VIDEO
            }
            // Four stages each take a quarter: ordinal 2 at fraction 0.5 in the combined run gives
            // 0.30 + 0.20 * (2.5 / 4) = 0.425.
            val overall = progressFrom + (progressTo - progressFrom) * ((p.stage.ordinal + p.fraction) / 4f)
            _state.update { st ->
                st.copy(
                    phase = newPhase,
                    progress = overall,
                    phaseLabel = newPhase.label,
                    serverMessage = p.message,
                    videoBytes = if (newPhase == RunPhase.VIDEO) p.videoBytes else st.videoBytes,
                    videoTotal = if (newPhase == RunPhase.VIDEO) p.videoTotal else st.videoTotal,
                    videoMbps = if (newPhase == RunPhase.VIDEO) (p.videoMbps ?: st.videoMbps) else st.videoMbps,
                )
            }
        }
        _state.update { it.copy(server = result) }
        return result
    }

    private suspend fun runStability(
        lease: CellularLease,
        settings: AppSettings,
        durationSec: Int,
        progressFrom: Float,
        progressTo: Float,
    ): StabilityResult {
        // Resets the series and the elapsed count before the engine starts, so the charts begin
        // empty.
        _state.update {
            it.copy(
                phase = RunPhase.STABILITY,
                phaseLabel = RunPhase.STABILITY.label,
                stabilityTotalSec = durationSec,
                stabilityElapsedSec = 0,
                latencySeries = emptyList(),
                signalSeries = emptyList(),
            )
        }
        // The engine reads the same signal flow that keepAlive holds subscribed.
        val engine = StabilityTestEngine(lease, settings, signalRepository.latest)
        val result = engine.run(durationSec, includeApi = true) { p ->
            _state.update {
                it.copy(
                    phase = RunPhase.STABILITY,
                    progress = progressFrom + (progressTo - progressFrom) * (p.elapsedSec.toFloat() / p.totalSec.coerceAtLeast(1)),
                    stabilityElapsedSec = p.elapsedSec,
                    stabilityTotalSec = p.totalSec,
                    latencySeries = p.latencySeries,
                    signalSeries = p.signalSeries,
                    liveUptimePct = p.uptimePct,
                    liveDrops = p.drops,
                    liveFailedProbes = p.failedProbes,
                    liveApiRequests = p.apiRequests,
                    liveApiFailures = p.apiFailures,
                    liveLatencyMs = p.lastLatencyMs,
                )
            }
        }
        _state.update { it.copy(stability = result) }
        return result
    }

    /**
     * Uses the caller's lease without closing it, so the caller owns it, and maps progress onto
     * 0.05 to 1 in the shared state.
     */
    suspend fun runServerWithLease(lease: CellularLease, settings: AppSettings): ServerTestResult =
        runServer(lease, settings, 0.05f, 1f)

    suspend fun runSpeedWithLease(lease: CellularLease, settings: AppSettings): SpeedResult =
        runSpeed(lease, settings, 0.05f, 1f)

    suspend fun runStabilityWithLease(
        lease: CellularLease,
        settings: AppSettings,
        durationSec: Int,
    ): StabilityResult = runStability(lease, settings, durationSec, 0.05f, 1f)
}

/**
 * Stateless, so one shared instance serves every keep-alive subscription.
 */
internal object KeepAliveCollector : FlowCollector<SignalSnapshot?> {
    override suspend fun emit(value: SignalSnapshot?) {
        // Snapshots are ignored; only the subscription matters.
    }
}

internal class SampleCollector(
    private val samples: MutableList<SignalSnapshot>,
) : FlowCollector<SignalSnapshot> {
    override suspend fun emit(value: SignalSnapshot) {
        // Appends one snapshot per emission; thread safety depends on the list that is passed in.
        samples += value
    }
}
