/*
 * Defines the Room table row for one saved network test report, holding its measurements, verdict
 * text and sync bookkeeping as flat columns.
 */
package com.renvavo.signalcheck.data.db

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.renvavo.signalcheck.data.model.LocationInfo

/**
 * Room replaces the default id of 0 with a generated key on insert, so new rows should leave id
 * unset. Each LocationInfo field is stored as its own column prefixed loc_, so a field x becomes
 * loc_x. Check and detail data is held as JSON text in checksJson and detailsJson. New rows start
 * with syncState LOCAL and a null remoteId unless the caller sets them.
 */
@Entity(tableName = "test_reports")
data class TestReportEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val uuid: String,
    val timestamp: Long,
    @Embedded(prefix = "loc_") val location: LocationInfo,
    val operatorName: String?,
    val simSlot: Int?,
    val networkType: String,
    val signalAvgDbm: Double?,
    val signalMinDbm: Int?,
    val signalMaxDbm: Int?,
    val signalMetric: String,
    val signalQuality: String,
    val downloadMbps: Double?,
    val uploadMbps: Double?,
    val pingMs: Double?,
    val jitterMs: Double?,
    val packetLossPct: Double?,
    val stabilityDurationSec: Int?,
    val uptimePct: Double?,
    val networkDrops: Int?,
    val failedProbes: Int?,
    val longestOutageSec: Int?,
    val dnsOk: Boolean?,
    val dnsMs: Long?,
    val httpsOk: Boolean?,
    val serverResponseMs: Long?,
    val apiReachable: Boolean?,
    val apiHttpStatus: Int?,
    val apiAvgMs: Double?,
    val apiSuccessRatePct: Double?,
    val videoSuccess: Boolean?,
    val videoSizeBytes: Long?,
    val videoDurationMs: Long?,
    val videoMbps: Double?,
    val videoInterruptions: Int?,
    val videoIntegrity: String?,
    val verdict: String,
    val summary: String,
    val checksJson: String,
    val detailsJson: String,
    val appVersion: String,
    val deviceModel: String,
    val syncState: String = "LOCAL",
    val remoteId: String? = null,
    val updatedAt: Long
)
