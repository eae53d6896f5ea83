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
    @Query("SELECT * FROM test_reports ORDER BY timestamp DESC")
    fun observeAll(): Flow<List<TestReportEntity>>

    /**
     * Emits null when no report has this id, including after deletion.
     */
    @Query("SELECT * FROM test_reports WHERE id = :id")
    fun observe(id: Long): Flow<TestReportEntity?>

    @Query("SELECT * FROM test_reports ORDER BY timestamp DESC")
    suspend fun getAll(): List<TestReportEntity>

    /**
     * Rows come back newest first, not in the order of ids.
     */
    @Query("SELECT * FROM test_reports WHERE id IN (:ids) ORDER BY timestamp DESC")
    suspend fun getMany(ids: List<Long>): List<TestReportEntity>

    @Query("SELECT * FROM test_reports WHERE syncState != 'SYNCED'")
    suspend fun pendingSync(): List<TestReportEntity>

    @Query("DELETE FROM test_reports WHERE id = :id")
    suspend fun delete(id: Long)
}
