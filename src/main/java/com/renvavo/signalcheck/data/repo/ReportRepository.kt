/*
 * Wraps a ReportDao as the app's access point for saved test reports. The read and delete methods
 * pass straight through to the DAO, returning its Flows or suspend results unchanged. save
 * flattens the results of one test run (location, signal, speed, stability, server checks and the
 * recommendation) into a single TestReportEntity and returns the Long from dao.insert. Measurement
 * groups that were not run arrive as null and leave their columns null.
 */
package com.renvavo.signalcheck.data.repo

import android.os.Build
import com.renvavo.signalcheck.data.db.ReportDao
import com.renvavo.signalcheck.data.db.TestReportEntity
import com.renvavo.signalcheck.data.model.LocationInfo
import com.renvavo.signalcheck.data.model.Recommendation
import com.renvavo.signalcheck.data.model.ServerTestResult
import com.renvavo.signalcheck.data.model.SignalSummary
import com.renvavo.signalcheck.data.model.SpeedResult
import com.renvavo.signalcheck.data.model.StabilityResult
import com.renvavo.signalcheck.data.model.VideoDownloadResult
import kotlinx.coroutines.flow.Flow
import java.util.UUID

/** Single access point for saved test reports. */
class ReportRepository(private val dao: ReportDao) {

    fun observeAll(): Flow<List<TestReportEntity>> = dao.observeAll()

    fun observe(id: Long): Flow<TestReportEntity?> = dao.observe(id)

    suspend fun getMany(ids: List<Long>): List<TestReportEntity> = dao.getMany(ids)

    suspend fun getAll(): List<TestReportEntity> = dao.getAll()

    suspend fun delete(id: Long) {
        dao.delete(id)
    }

    /**
     * Any of speed, stability and server may be null, and then every column filled from that group
     * is stored as null. Enum values such as signal quality and verdict are stored by their name
     * strings.
     */
    suspend fun save(
        location: LocationInfo,
        signal: SignalSummary,
        speed: SpeedResult?,
        stability: StabilityResult?,
        server: ServerTestResult?,
        rec: Recommendation,
    ): Long {
        // One reading of the clock feeds both timestamp and updatedAt, so a new report starts with
        // the two equal.
        val now = System.currentTimeMillis()
        // Pulled out once so each video column can chain off a single nullable value, which is
        // null when server is null or when server.video is null.
        val video: VideoDownloadResult? = server?.video
        // A fresh random uuid is made on every call, so saving the same results twice gives two
        // rows with different uuids. deviceModel joins manufacturer and model with a space.
        return dao.insert(
            TestReportEntity(
                timestamp = now,
                uuid = UUID.randomUUID().toString(),
                appVersion = "1.0.0",
                deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}",
                updatedAt = now,

                location = location,

                operatorName = signal.operatorName,
                simSlot = signal.simSlot,
                networkType = signal.networkType,
                signalAvgDbm = signal.avgDbm,
                signalMinDbm = signal.minDbm,
                signalMaxDbm = signal.maxDbm,
                signalMetric = signal.dbmMetric,
                signalQuality = signal.quality.name,

                downloadMbps = speed?.downloadMbps,
                uploadMbps = speed?.uploadMbps,
                pingMs = speed?.pingMs,
                jitterMs = speed?.jitterMs,
                packetLossPct = speed?.packetLossPct,

                stabilityDurationSec = stability?.actualDurationSec,
                uptimePct = stability?.uptimePct,
                networkDrops = stability?.drops,
                failedProbes = stability?.failedProbes,
                longestOutageSec = stability?.longestOutageSec,

                dnsOk = server?.dnsOk,
                dnsMs = server?.dnsMs,
                httpsOk = server?.httpsOk,
                serverResponseMs = server?.serverResponseMs,
                apiReachable = server?.apiReachable,
                apiHttpStatus = server?.apiLastStatus,
                apiAvgMs = server?.apiAvgMs,
                apiSuccessRatePct = server?.apiSuccessRatePct,
                videoSuccess = video?.success,
                videoSizeBytes = video?.sizeBytes,
                videoDurationMs = video?.durationMs,
                videoMbps = video?.avgMbps,
                videoInterruptions = video?.interruptions,
                videoIntegrity = video?.integrity?.label,

                verdict = rec.verdict.name,
                summary = rec.summary,
                checksJson = ReportCodec.checksToJson(rec.checks),
                detailsJson = ReportCodec.detailsJson(rec, signal, speed, stability, server),
            )
        )
    }
}
