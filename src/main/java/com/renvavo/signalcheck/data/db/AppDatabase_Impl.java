package com.renvavo.signalcheck.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database implementation for AppDatabase, kept by hand like ReportDao_Impl. It creates the
 * single test_reports table with the columns that ReportDao_Impl binds and reads, and hands out
 * one ReportDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Created on the first reportDao() call and shared from then on.
  private volatile ReportDao _reportDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The 54 columns in the order of ReportDao_Impl's INSERT. Types follow its bind and read
        // calls (long and int as INTEGER, double and float as REAL, strings as TEXT, Booleans as
        // INTEGER 1 or 0), and a column is NOT NULL where it binds without a null branch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `test_reports` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `operatorName` TEXT, `simSlot` INTEGER, `networkType` TEXT NOT NULL, `signalAvgDbm` REAL, `signalMinDbm` INTEGER, `signalMaxDbm` INTEGER, `signalMetric` TEXT NOT NULL, `signalQuality` TEXT NOT NULL, `downloadMbps` REAL, `uploadMbps` REAL, `pingMs` REAL, `jitterMs` REAL, `packetLossPct` REAL, `stabilityDurationSec` INTEGER, `uptimePct` REAL, `networkDrops` INTEGER, `failedProbes` INTEGER, `longestOutageSec` INTEGER, `dnsOk` INTEGER, `dnsMs` INTEGER, `httpsOk` INTEGER, `serverResponseMs` INTEGER, `apiReachable` INTEGER, `apiHttpStatus` INTEGER, `apiAvgMs` REAL, `apiSuccessRatePct` REAL, `videoSuccess` INTEGER, `videoSizeBytes` INTEGER, `videoDurationMs` INTEGER, `videoMbps` REAL, `videoInterruptions` INTEGER, `videoIntegrity` TEXT, `verdict` TEXT NOT NULL, `summary` TEXT NOT NULL, `checksJson` TEXT NOT NULL, `detailsJson` TEXT NOT NULL, `appVersion` TEXT NOT NULL, `deviceModel` TEXT NOT NULL, `syncState` TEXT NOT NULL, `remoteId` TEXT, `updatedAt` INTEGER NOT NULL, `loc_locationName` TEXT NOT NULL, `loc_venueName` TEXT NOT NULL, `loc_floor` TEXT NOT NULL, `loc_standeeId` TEXT NOT NULL, `loc_installationPoint` TEXT NOT NULL, `loc_networkOperator` TEXT NOT NULL, `loc_technicianName` TEXT NOT NULL, `loc_latitude` REAL, `loc_longitude` REAL, `loc_gpsAccuracyM` REAL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b518155bbf41dd5ec50c73be1f209737')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `test_reports`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        mDatabase = db;
        // Starts the invalidation tracking that lets observeAll() and observe() emit again.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Version 1 is the only schema, so there is no migrated table to compare.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b518155bbf41dd5ec50c73be1f209737", "b518155bbf41dd5ec50c73be1f209737");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // test_reports is the table whose changes rerun the flows of ReportDao_Impl.
  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "test_reports");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `test_reports`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ReportDao.class, ReportDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ReportDao reportDao() {
    if (_reportDao != null) {
      return _reportDao;
    } else {
      synchronized(this) {
        if(_reportDao == null) {
          _reportDao = new ReportDao_Impl(this);
        }
        return _reportDao;
      }
    }
  }
}
