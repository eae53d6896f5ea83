package com.renvavo.signalcheck.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The app's Room database. Its implementation is the hand-kept AppDatabase_Impl beside it, which
 * Room.databaseBuilder finds by name.
 */
@Database(entities = [TestReportEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun reportDao(): ReportDao

    companion object {
        fun build(context: Context): AppDatabase =
            Room.databaseBuilder(context, AppDatabase::class.java, "signalcheck.db").build()
    }
}
