package com.renvavo.signalcheck.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * Note what is absent here: an `update()`. A saved report can be inserted,
 * read and deleted, but not changed afterwards.
 */
@Dao
interface ReportDao {
    /**
     * Returns the row id of the new report.
     */
    @Insert
    suspend fun insert(report: TestReportEntity): Long

    /**
     * Newest first; re-emits whenever the reports table changes.
     */
    @Query("SELECT * FROM reports ORDER BY timestampMs DESC")
    fun observeAll(): Flow<List<TestReportEntity>>

    /**
     * Emits null when no report has this id, including after deletion.
     */
    @Query("SELECT * FROM reports WHERE id = :id")
    fun observe(id: Long): Flow<TestReportEntity?>

    @Query("SELECT * FROM reports")
    suspend fun getAll(): List<TestReportEntity>

    /**
     * Rows come back in table order, not in the order of ids.
     */
    @Query("SELECT * FROM reports WHERE id IN (:ids)")
    suspend fun getMany(ids: List<Long>): List<TestReportEntity>

    @Query("SELECT * FROM reports WHERE synced = 0")
    suspend fun pendingSync(): List<TestReportEntity>

    @Query("DELETE FROM reports WHERE id = :id")
    suspend fun delete(id: Long)
}
