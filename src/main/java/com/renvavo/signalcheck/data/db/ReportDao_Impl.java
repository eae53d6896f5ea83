/*
 * Stores and reads network test reports in the test_reports table through Room, mapping each
 * TestReportEntity and its embedded LocationInfo to one 54-column row. Writes go through insert
 * and delete, and each runs inside its own transaction on a coroutine via CoroutinesRoom.execute.
 * Reads come in two kinds. observeAll and observe return Flows that Room re-queries whenever
 * test_reports changes, while getMany, getAll and pendingSync run their query once per call. All
 * five readers turn cursor rows back into entities with the same column-by-column decoding, so a
 * column added to the insert list must also be read in each of those five mapping blocks.
 */
package com.renvavo.signalcheck.data.db;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.renvavo.signalcheck.data.model.LocationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Implements ReportDao on top of one RoomDatabase. The constructor builds the reusable insert
 * adapter and delete statement once. Each DAO method wraps its SQL in a Callable, which Room runs
 * through CoroutinesRoom either once or, for the Flow readers, again after every change to the
 * table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReportDao_Impl implements ReportDao {
  // Database that every statement, cursor and transaction in this class runs against. The pooled
  // query objects acquired in the read methods belong to it as well.
  private final RoomDatabase __db;

  // Insert helper that holds the INSERT OR ABORT text and rebinds all 54 parameters for each
  // entity it is given. Only insert uses it, and it reuses this one instance for every call.
  private final EntityInsertionAdapter<TestReportEntity> __insertionAdapterOfTestReportEntity;

  // Shared DELETE-by-id statement. A caller must acquire it and then release it, so that the next
  // delete can reuse the same prepared statement instead of getting a fresh one.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Takes the database that owns test_reports. Both statement holders created below keep a
  // reference to it and prepare their SQL against it when they are used.
  public ReportDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery supplies the SQL and whose bind copies one entity into
    // the placeholders. Every insert reuses this instance rather than building a new adapter.
    this.__insertionAdapterOfTestReportEntity = new EntityInsertionAdapter<TestReportEntity>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Lists 54 columns in a fixed order that bind must follow: positions 1 to 44 hold the
        // report's own fields, and 45 to 54 hold the loc_ columns of the embedded location. The
        // first value is nullif(?, 0), so an id of 0 is written as NULL and the key is left to the
        // database, while any other id is written as given. OR ABORT makes a clash with an
        // existing key fail the statement and throw, rather than replace the stored row.
        return "INSERT OR ABORT INTO `test_reports` (`id`,`uuid`,`timestamp`,`operatorName`,`simSlot`,`networkType`,`signalAvgDbm`,`signalMinDbm`,`signalMaxDbm`,`signalMetric`,`signalQuality`,`downloadMbps`,`uploadMbps`,`pingMs`,`jitterMs`,`packetLossPct`,`stabilityDurationSec`,`uptimePct`,`networkDrops`,`failedProbes`,`longestOutageSec`,`dnsOk`,`dnsMs`,`httpsOk`,`serverResponseMs`,`apiReachable`,`apiHttpStatus`,`apiAvgMs`,`apiSuccessRatePct`,`videoSuccess`,`videoSizeBytes`,`videoDurationMs`,`videoMbps`,`videoInterruptions`,`videoIntegrity`,`verdict`,`summary`,`checksJson`,`detailsJson`,`appVersion`,`deviceModel`,`syncState`,`remoteId`,`updatedAt`,`loc_locationName`,`loc_venueName`,`loc_floor`,`loc_standeeId`,`loc_installationPoint`,`loc_networkOperator`,`loc_technicianName`,`loc_latitude`,`loc_longitude`,`loc_gpsAccuracyM`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Copies fields by fixed position, and each index must match the column at the same place in
      // createQuery. For example, index 7 is signalAvgDbm and 45 is loc_locationName, so inserting
      // or removing a column shifts every later index by one.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final TestReportEntity entity) {
        // Binds the id as a plain long, zero included. The nullif in the SQL, not this code,
        // decides that 0 means the database should pick the key.
        statement.bindLong(1, entity.getId());
        // uuid, networkType, signalMetric, signalQuality, verdict through syncState, updatedAt and
        // the seven location strings are bound with no null check. The entity must therefore
        // supply a value for each of them.
        statement.bindString(2, entity.getUuid());
        statement.bindLong(3, entity.getTimestamp());
        // Nullable fields all follow one pattern: a null getter result binds SQL NULL, and
        // anything else binds the value. The readers check isNull before reading, so null
        // round-trips back as null instead of turning into a number or an empty string.
        if (entity.getOperatorName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getOperatorName());
        }
        if (entity.getSimSlot() == null) {
          statement.bindNull(5);
        } else {
          // simSlot is an Integer widened to long for binding, and the readers narrow it back with
          // getInt. Any value that fitted in an Integer when it was written fits again when it is
          // read.
          statement.bindLong(5, entity.getSimSlot());
        }
        statement.bindString(6, entity.getNetworkType());
        if (entity.getSignalAvgDbm() == null) {
          statement.bindNull(7);
        } else {
          // The average signal is stored as a double, while the minimum and maximum are stored as
          // integers. The average can therefore hold a fraction such as -87.5, but the extremes
          // cannot.
          statement.bindDouble(7, entity.getSignalAvgDbm());
        }
        if (entity.getSignalMinDbm() == null) {
          statement.bindNull(8);
        } else {
          // signalMinDbm and signalMaxDbm are Integers bound as long and read back with getInt. A
          // reading such as -110 comes back as -110, with its sign intact.
          statement.bindLong(8, entity.getSignalMinDbm());
        }
        if (entity.getSignalMaxDbm() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getSignalMaxDbm());
        }
        // signalMetric and signalQuality are required text at positions 10 and 11. Both are bound
        // without a null check, unlike the optional readings around them.
        statement.bindString(10, entity.getSignalMetric());
        statement.bindString(11, entity.getSignalQuality());
        if (entity.getDownloadMbps() == null) {
          statement.bindNull(12);
        } else {
          // Download, upload, ping, jitter and packet loss at positions 12 to 16 are all bound as
          // doubles. Fractional values such as 23.7 or 0.5 are kept exactly as the entity holds
          // them.
          statement.bindDouble(12, entity.getDownloadMbps());
        }
        if (entity.getUploadMbps() == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.getUploadMbps());
        }
        if (entity.getPingMs() == null) {
          statement.bindNull(14);
        } else {
          statement.bindDouble(14, entity.getPingMs());
        }
        if (entity.getJitterMs() == null) {
          statement.bindNull(15);
        } else {
          statement.bindDouble(15, entity.getJitterMs());
        }
        if (entity.getPacketLossPct() == null) {
          statement.bindNull(16);
        } else {
          statement.bindDouble(16, entity.getPacketLossPct());
        }
        if (entity.getStabilityDurationSec() == null) {
          statement.bindNull(17);
        } else {
          // stabilityDurationSec, networkDrops, failedProbes and longestOutageSec are whole-number
          // Integers bound as long. uptimePct, between them, is the only one of these stability
          // fields stored as a double.
          statement.bindLong(17, entity.getStabilityDurationSec());
        }
        if (entity.getUptimePct() == null) {
          statement.bindNull(18);
        } else {
          statement.bindDouble(18, entity.getUptimePct());
        }
        if (entity.getNetworkDrops() == null) {
          statement.bindNull(19);
        } else {
          statement.bindLong(19, entity.getNetworkDrops());
        }
        if (entity.getFailedProbes() == null) {
          statement.bindNull(20);
        } else {
          statement.bindLong(20, entity.getFailedProbes());
        }
        if (entity.getLongestOutageSec() == null) {
          statement.bindNull(21);
        } else {
          statement.bindLong(21, entity.getLongestOutageSec());
        }
        // A nullable Boolean becomes a nullable Integer first: true becomes 1, false becomes 0 and
        // null stays null. NULL is then bound separately. The readers reverse this, and treat any
        // non-zero stored value as true.
        final Integer _tmp = entity.getDnsOk() == null ? null : (entity.getDnsOk() ? 1 : 0);
        if (_tmp == null) {
          statement.bindNull(22);
        } else {
          statement.bindLong(22, _tmp);
        }
        if (entity.getDnsMs() == null) {
          statement.bindNull(23);
        } else {
          // dnsMs is a Long bound with bindLong, and the readers read it with getLong. Unlike the
          // Integer columns, it keeps the full 64-bit range.
          statement.bindLong(23, entity.getDnsMs());
        }
        // httpsOk uses the same 1, 0 or NULL encoding as dnsOk, at position 24.
        final Integer _tmp_1 = entity.getHttpsOk() == null ? null : (entity.getHttpsOk() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(24);
        } else {
          statement.bindLong(24, _tmp_1);
        }
        if (entity.getServerResponseMs() == null) {
          statement.bindNull(25);
        } else {
          statement.bindLong(25, entity.getServerResponseMs());
        }
        // apiReachable is the third flag with the 1, 0 or NULL encoding, at position 26.
        final Integer _tmp_2 = entity.getApiReachable() == null ? null : (entity.getApiReachable() ? 1 : 0);
        if (_tmp_2 == null) {
          statement.bindNull(26);
        } else {
          statement.bindLong(26, _tmp_2);
        }
        if (entity.getApiHttpStatus() == null) {
          statement.bindNull(27);
        } else {
          // apiHttpStatus is a nullable Integer. A NULL here keeps a missing status apart from any
          // real code such as 200 or 404.
          statement.bindLong(27, entity.getApiHttpStatus());
        }
        if (entity.getApiAvgMs() == null) {
          statement.bindNull(28);
        } else {
          statement.bindDouble(28, entity.getApiAvgMs());
        }
        if (entity.getApiSuccessRatePct() == null) {
          statement.bindNull(29);
        } else {
          statement.bindDouble(29, entity.getApiSuccessRatePct());
        }
        // videoSuccess is the fourth and last flag with the 1, 0 or NULL encoding, at position 30.
        final Integer _tmp_3 = entity.getVideoSuccess() == null ? null : (entity.getVideoSuccess() ? 1 : 0);
        if (_tmp_3 == null) {
          statement.bindNull(30);
        } else {
          statement.bindLong(30, _tmp_3);
        }
        if (entity.getVideoSizeBytes() == null) {
          statement.bindNull(31);
        } else {
          // videoSizeBytes and videoDurationMs are Longs bound as long. Byte counts above
          // 2147483647 therefore survive without wrapping.
          statement.bindLong(31, entity.getVideoSizeBytes());
        }
        if (entity.getVideoDurationMs() == null) {
          statement.bindNull(32);
        } else {
          statement.bindLong(32, entity.getVideoDurationMs());
        }
        if (entity.getVideoMbps() == null) {
          statement.bindNull(33);
        } else {
          statement.bindDouble(33, entity.getVideoMbps());
        }
        if (entity.getVideoInterruptions() == null) {
          statement.bindNull(34);
        } else {
          statement.bindLong(34, entity.getVideoInterruptions());
        }
        // videoIntegrity is optional text. It is the only nullable string bound among the video
        // fields.
        if (entity.getVideoIntegrity() == null) {
          statement.bindNull(35);
        } else {
          statement.bindString(35, entity.getVideoIntegrity());
        }
        // Positions 36 to 42 take verdict, summary, checksJson, detailsJson, appVersion,
        // deviceModel and syncState as required strings. The JSON values are stored as opaque
        // text, and nothing in this class parses them.
        statement.bindString(36, entity.getVerdict());
        statement.bindString(37, entity.getSummary());
        statement.bindString(38, entity.getChecksJson());
        statement.bindString(39, entity.getDetailsJson());
        statement.bindString(40, entity.getAppVersion());
        statement.bindString(41, entity.getDeviceModel());
        // syncState is the column pendingSync filters on. Any stored value other than the exact
        // text SYNCED makes the row come back from that query.
        statement.bindString(42, entity.getSyncState());
        if (entity.getRemoteId() == null) {
          statement.bindNull(43);
        } else {
          // A null remoteId is stored as NULL, and the readers give back null rather than an empty
          // string.
          statement.bindString(43, entity.getRemoteId());
        }
        // updatedAt is a required long at position 44, the last of the report's own columns before
        // the location block starts.
        statement.bindLong(44, entity.getUpdatedAt());
        // The embedded location is fetched once, and its fields are bound at positions 45 to 54.
        // It is dereferenced without a null check, so every inserted report must carry a
        // LocationInfo.
        final LocationInfo _tmpLocation = entity.getLocation();
        // The seven location strings at positions 45 to 51 are bound unconditionally, so each must
        // be non-null.
        statement.bindString(45, _tmpLocation.getLocationName());
        statement.bindString(46, _tmpLocation.getVenueName());
        statement.bindString(47, _tmpLocation.getFloor());
        statement.bindString(48, _tmpLocation.getStandeeId());
        statement.bindString(49, _tmpLocation.getInstallationPoint());
        statement.bindString(50, _tmpLocation.getNetworkOperator());
        statement.bindString(51, _tmpLocation.getTechnicianName());
        // Latitude and longitude are optional Doubles bound separately, so either one may be NULL
        // without the other.
        if (_tmpLocation.getLatitude() == null) {
          statement.bindNull(52);
        } else {
          statement.bindDouble(52, _tmpLocation.getLatitude());
        }
        if (_tmpLocation.getLongitude() == null) {
          statement.bindNull(53);
        } else {
          statement.bindDouble(53, _tmpLocation.getLongitude());
        }
        // gpsAccuracyM is a Float, which widens exactly to double for binding. The readers narrow
        // it back with getFloat, so a value such as 4.5f returns unchanged.
        if (_tmpLocation.getGpsAccuracyM() == null) {
          statement.bindNull(54);
        } else {
          statement.bindDouble(54, _tmpLocation.getGpsAccuracyM());
        }
      }
    };
    // Holder for the single-parameter DELETE. Its statement is reused across delete calls through
    // acquire and release.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches rows by id. An unknown id matches nothing, and the statement then simply changes
        // no rows.
        final String _query = "DELETE FROM test_reports WHERE id = ?";
        return _query;
      }
    };
  }

  // Suspends until the row is written, then yields the new row id through $completion. A
  // Continuation parameter with an Object return is how a Kotlin suspend function appears from
  // Java. The true flag asks CoroutinesRoom to run the callable in a transaction context.
  @Override
  public Object insert(final TestReportEntity report, final Continuation<? super Long> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
      @Override
      @NonNull
      public Long call() throws Exception {
        // The explicit transaction around a single insert ensures that a failure leaves nothing
        // half-written. Nested use inside an outer transaction joins that transaction instead of
        // committing on its own.
        __db.beginTransaction();
        try {
          // insertAndReturnId binds the entity through the adapter above and returns the rowid of
          // the inserted row. When the entity's id was 0, that value is the only way the caller
          // learns the key the database assigned.
          final Long _result = __insertionAdapterOfTestReportEntity.insertAndReturnId(report);
          // Marking success before endTransaction is what commits. If insertAndReturnId throws,
          // this line is skipped, and endTransaction in the finally block rolls the insert back.
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          // endTransaction runs on both the success and failure paths, so the transaction never
          // stays open after this call.
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  // Suspends until the delete has run, then completes with Unit. Deleting an id that has no row
  // changes nothing and raises no error, because the number of affected rows is never checked.
  @Override
  public Object delete(final long id, final Continuation<? super Unit> $completion) {
    // true runs the callable in a transaction context, as insert does, so the explicit begin and
    // end below nest correctly.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Borrows the shared DELETE statement. It is released in the outer finally even when
        // binding or execution fails, which otherwise would leave the shared statement marked as
        // in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // Index 1 is the only placeholder in the DELETE, and it receives the id captured from the
        // method argument.
        _stmt.bindLong(_argIndex, id);
        try {
          __db.beginTransaction();
          try {
            // executeUpdateDelete returns how many rows were removed, and the value is discarded
            // here.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Runs after the transaction has ended, whether it committed or rolled back, so the
          // statement goes back to the holder in every case.
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, $completion);
  }

  // Returns a Flow that emits the whole table, newest first. It emits again each time Room sees
  // test_reports change, by re-running the callable below. Nothing is queried until the Flow is
  // collected.
  @Override
  public Flow<List<TestReportEntity>> observeAll() {
    // Rows are ordered by timestamp descending. The query does not fix any order among rows with
    // equal timestamps.
    final String _sql = "SELECT * FROM test_reports ORDER BY timestamp DESC";
    // The query object is acquired once, outside the callable, because the same statement is
    // re-run for every emission. It has no parameters, hence the argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means each re-query is a plain read without a transaction of its own. The table array
    // names what invalidates the Flow, so writes to other tables never trigger a re-read.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"test_reports"}, new Callable<List<TestReportEntity>>() {
      @Override
      @NonNull
      public List<TestReportEntity> call() throws Exception {
        // Opens a fresh cursor for every emission. The last two arguments turn off cursor copying
        // and pass no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run rather than assumed from SELECT *,
          // so a different column order in the table does not break the mapping. A missing column
          // throws here, before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfOperatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorName");
          final int _cursorIndexOfSimSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "simSlot");
          final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
          final int _cursorIndexOfSignalAvgDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalAvgDbm");
          final int _cursorIndexOfSignalMinDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMinDbm");
          final int _cursorIndexOfSignalMaxDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMaxDbm");
          final int _cursorIndexOfSignalMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMetric");
          final int _cursorIndexOfSignalQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "signalQuality");
          final int _cursorIndexOfDownloadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadMbps");
          final int _cursorIndexOfUploadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadMbps");
          final int _cursorIndexOfPingMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pingMs");
          final int _cursorIndexOfJitterMs = CursorUtil.getColumnIndexOrThrow(_cursor, "jitterMs");
          final int _cursorIndexOfPacketLossPct = CursorUtil.getColumnIndexOrThrow(_cursor, "packetLossPct");
          final int _cursorIndexOfStabilityDurationSec = CursorUtil.getColumnIndexOrThrow(_cursor, "stabilityDurationSec");
          final int _cursorIndexOfUptimePct = CursorUtil.getColumnIndexOrThrow(_cursor, "uptimePct");
          final int _cursorIndexOfNetworkDrops = CursorUtil.getColumnIndexOrThrow(_cursor, "networkDrops");
          final int _cursorIndexOfFailedProbes = CursorUtil.getColumnIndexOrThrow(_cursor, "failedProbes");
          final int _cursorIndexOfLongestOutageSec = CursorUtil.getColumnIndexOrThrow(_cursor, "longestOutageSec");
          final int _cursorIndexOfDnsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsOk");
          final int _cursorIndexOfDnsMs = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsMs");
          final int _cursorIndexOfHttpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "httpsOk");
          final int _cursorIndexOfServerResponseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "serverResponseMs");
          final int _cursorIndexOfApiReachable = CursorUtil.getColumnIndexOrThrow(_cursor, "apiReachable");
          final int _cursorIndexOfApiHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "apiHttpStatus");
          final int _cursorIndexOfApiAvgMs = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAvgMs");
          final int _cursorIndexOfApiSuccessRatePct = CursorUtil.getColumnIndexOrThrow(_cursor, "apiSuccessRatePct");
          final int _cursorIndexOfVideoSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSuccess");
          final int _cursorIndexOfVideoSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSizeBytes");
          final int _cursorIndexOfVideoDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDurationMs");
          final int _cursorIndexOfVideoMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "videoMbps");
          final int _cursorIndexOfVideoInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "videoInterruptions");
          final int _cursorIndexOfVideoIntegrity = CursorUtil.getColumnIndexOrThrow(_cursor, "videoIntegrity");
          final int _cursorIndexOfVerdict = CursorUtil.getColumnIndexOrThrow(_cursor, "verdict");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfChecksJson = CursorUtil.getColumnIndexOrThrow(_cursor, "checksJson");
          final int _cursorIndexOfDetailsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "detailsJson");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_locationName");
          final int _cursorIndexOfVenueName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_venueName");
          final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_floor");
          final int _cursorIndexOfStandeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_standeeId");
          final int _cursorIndexOfInstallationPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_installationPoint");
          final int _cursorIndexOfNetworkOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_networkOperator");
          final int _cursorIndexOfTechnicianName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_technicianName");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_longitude");
          final int _cursorIndexOfGpsAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_gpsAccuracyM");
          // The list is sized to the row count so it never has to grow. An empty table gives an
          // empty list, never null.
          final List<TestReportEntity> _result = new ArrayList<TestReportEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits every row exactly once,
          // in the order the ORDER BY produced.
          while (_cursor.moveToNext()) {
            final TestReportEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUuid;
            // uuid is read without an isNull check, matching the unconditional bindString in bind.
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpOperatorName;
            // getInt, getLong and getDouble return primitives, so only a prior isNull check can
            // tell a NULL apart from a real value such as 0. Every optional column is read this
            // way.
            if (_cursor.isNull(_cursorIndexOfOperatorName)) {
              _tmpOperatorName = null;
            } else {
              _tmpOperatorName = _cursor.getString(_cursorIndexOfOperatorName);
            }
            final Integer _tmpSimSlot;
            if (_cursor.isNull(_cursorIndexOfSimSlot)) {
              _tmpSimSlot = null;
            } else {
              // getInt narrows the stored long back to an int. This matches simSlot having been
              // widened from an Integer when it was bound.
              _tmpSimSlot = _cursor.getInt(_cursorIndexOfSimSlot);
            }
            final String _tmpNetworkType;
            // networkType is required text, so it is read straight with getString and no null
            // branch.
            _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
            final Double _tmpSignalAvgDbm;
            if (_cursor.isNull(_cursorIndexOfSignalAvgDbm)) {
              _tmpSignalAvgDbm = null;
            } else {
              // Read as a double to match bindDouble. The min and max columns that follow are read
              // as ints, again matching how bind wrote them.
              _tmpSignalAvgDbm = _cursor.getDouble(_cursorIndexOfSignalAvgDbm);
            }
            final Integer _tmpSignalMinDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMinDbm)) {
              _tmpSignalMinDbm = null;
            } else {
              _tmpSignalMinDbm = _cursor.getInt(_cursorIndexOfSignalMinDbm);
            }
            final Integer _tmpSignalMaxDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMaxDbm)) {
              _tmpSignalMaxDbm = null;
            } else {
              _tmpSignalMaxDbm = _cursor.getInt(_cursorIndexOfSignalMaxDbm);
            }
            final String _tmpSignalMetric;
            _tmpSignalMetric = _cursor.getString(_cursorIndexOfSignalMetric);
            final String _tmpSignalQuality;
            _tmpSignalQuality = _cursor.getString(_cursorIndexOfSignalQuality);
            final Double _tmpDownloadMbps;
            if (_cursor.isNull(_cursorIndexOfDownloadMbps)) {
              _tmpDownloadMbps = null;
            } else {
              _tmpDownloadMbps = _cursor.getDouble(_cursorIndexOfDownloadMbps);
            }
            final Double _tmpUploadMbps;
            if (_cursor.isNull(_cursorIndexOfUploadMbps)) {
              _tmpUploadMbps = null;
            } else {
              _tmpUploadMbps = _cursor.getDouble(_cursorIndexOfUploadMbps);
            }
            final Double _tmpPingMs;
            if (_cursor.isNull(_cursorIndexOfPingMs)) {
              _tmpPingMs = null;
            } else {
              _tmpPingMs = _cursor.getDouble(_cursorIndexOfPingMs);
            }
            final Double _tmpJitterMs;
            if (_cursor.isNull(_cursorIndexOfJitterMs)) {
              _tmpJitterMs = null;
            } else {
              _tmpJitterMs = _cursor.getDouble(_cursorIndexOfJitterMs);
            }
            final Double _tmpPacketLossPct;
            if (_cursor.isNull(_cursorIndexOfPacketLossPct)) {
              _tmpPacketLossPct = null;
            } else {
              _tmpPacketLossPct = _cursor.getDouble(_cursorIndexOfPacketLossPct);
            }
            final Integer _tmpStabilityDurationSec;
            if (_cursor.isNull(_cursorIndexOfStabilityDurationSec)) {
              _tmpStabilityDurationSec = null;
            } else {
              _tmpStabilityDurationSec = _cursor.getInt(_cursorIndexOfStabilityDurationSec);
            }
            final Double _tmpUptimePct;
            if (_cursor.isNull(_cursorIndexOfUptimePct)) {
              _tmpUptimePct = null;
            } else {
              _tmpUptimePct = _cursor.getDouble(_cursorIndexOfUptimePct);
            }
            final Integer _tmpNetworkDrops;
            if (_cursor.isNull(_cursorIndexOfNetworkDrops)) {
              _tmpNetworkDrops = null;
            } else {
              _tmpNetworkDrops = _cursor.getInt(_cursorIndexOfNetworkDrops);
            }
            final Integer _tmpFailedProbes;
            if (_cursor.isNull(_cursorIndexOfFailedProbes)) {
              _tmpFailedProbes = null;
            } else {
              _tmpFailedProbes = _cursor.getInt(_cursorIndexOfFailedProbes);
            }
            final Integer _tmpLongestOutageSec;
            if (_cursor.isNull(_cursorIndexOfLongestOutageSec)) {
              _tmpLongestOutageSec = null;
            } else {
              _tmpLongestOutageSec = _cursor.getInt(_cursorIndexOfLongestOutageSec);
            }
            // Flags are decoded in two steps. The column first becomes a nullable Integer, and
            // then any non-zero value becomes true. NULL stays null, so a missing flag is kept
            // apart from false.
            final Boolean _tmpDnsOk;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDnsOk)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDnsOk);
            }
            if (_tmp == null) {
              _tmpDnsOk = null;
            } else {
              // Any non-zero integer counts as true. A stored 1 gives true and 0 gives false,
              // which mirrors the encoding in bind.
              _tmpDnsOk = _tmp != 0;
            }
            final Long _tmpDnsMs;
            if (_cursor.isNull(_cursorIndexOfDnsMs)) {
              _tmpDnsMs = null;
            } else {
              // Read with getLong to match bindLong. A getInt here would cut off values above
              // 2147483647.
              _tmpDnsMs = _cursor.getLong(_cursorIndexOfDnsMs);
            }
            final Boolean _tmpHttpsOk;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHttpsOk)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfHttpsOk);
            }
            if (_tmp_1 == null) {
              _tmpHttpsOk = null;
            } else {
              _tmpHttpsOk = _tmp_1 != 0;
            }
            final Long _tmpServerResponseMs;
            if (_cursor.isNull(_cursorIndexOfServerResponseMs)) {
              _tmpServerResponseMs = null;
            } else {
              _tmpServerResponseMs = _cursor.getLong(_cursorIndexOfServerResponseMs);
            }
            final Boolean _tmpApiReachable;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfApiReachable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfApiReachable);
            }
            if (_tmp_2 == null) {
              _tmpApiReachable = null;
            } else {
              _tmpApiReachable = _tmp_2 != 0;
            }
            final Integer _tmpApiHttpStatus;
            if (_cursor.isNull(_cursorIndexOfApiHttpStatus)) {
              _tmpApiHttpStatus = null;
            } else {
              _tmpApiHttpStatus = _cursor.getInt(_cursorIndexOfApiHttpStatus);
            }
            final Double _tmpApiAvgMs;
            if (_cursor.isNull(_cursorIndexOfApiAvgMs)) {
              _tmpApiAvgMs = null;
            } else {
              _tmpApiAvgMs = _cursor.getDouble(_cursorIndexOfApiAvgMs);
            }
            final Double _tmpApiSuccessRatePct;
            if (_cursor.isNull(_cursorIndexOfApiSuccessRatePct)) {
              _tmpApiSuccessRatePct = null;
            } else {
              _tmpApiSuccessRatePct = _cursor.getDouble(_cursorIndexOfApiSuccessRatePct);
            }
            final Boolean _tmpVideoSuccess;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfVideoSuccess)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfVideoSuccess);
            }
            if (_tmp_3 == null) {
              _tmpVideoSuccess = null;
            } else {
              _tmpVideoSuccess = _tmp_3 != 0;
            }
            final Long _tmpVideoSizeBytes;
            if (_cursor.isNull(_cursorIndexOfVideoSizeBytes)) {
              _tmpVideoSizeBytes = null;
            } else {
              _tmpVideoSizeBytes = _cursor.getLong(_cursorIndexOfVideoSizeBytes);
            }
            final Long _tmpVideoDurationMs;
            if (_cursor.isNull(_cursorIndexOfVideoDurationMs)) {
              _tmpVideoDurationMs = null;
            } else {
              _tmpVideoDurationMs = _cursor.getLong(_cursorIndexOfVideoDurationMs);
            }
            final Double _tmpVideoMbps;
            if (_cursor.isNull(_cursorIndexOfVideoMbps)) {
              _tmpVideoMbps = null;
            } else {
              _tmpVideoMbps = _cursor.getDouble(_cursorIndexOfVideoMbps);
            }
            final Integer _tmpVideoInterruptions;
            if (_cursor.isNull(_cursorIndexOfVideoInterruptions)) {
              _tmpVideoInterruptions = null;
            } else {
              _tmpVideoInterruptions = _cursor.getInt(_cursorIndexOfVideoInterruptions);
            }
            final String _tmpVideoIntegrity;
            if (_cursor.isNull(_cursorIndexOfVideoIntegrity)) {
              _tmpVideoIntegrity = null;
            } else {
              _tmpVideoIntegrity = _cursor.getString(_cursorIndexOfVideoIntegrity);
            }
            final String _tmpVerdict;
            // verdict through syncState are required text. They are read without null checks, in
            // the same order they were bound at positions 36 to 42.
            _tmpVerdict = _cursor.getString(_cursorIndexOfVerdict);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpChecksJson;
            _tmpChecksJson = _cursor.getString(_cursorIndexOfChecksJson);
            final String _tmpDetailsJson;
            _tmpDetailsJson = _cursor.getString(_cursorIndexOfDetailsJson);
            final String _tmpAppVersion;
            _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            final String _tmpDeviceModel;
            _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              // remoteId keeps NULL as null, so code that checks for a missing remote id sees null
              // rather than an empty string.
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpLocationName;
            // The loc_ strings are read without null checks, matching their unconditional binds at
            // positions 45 to 51.
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpVenueName;
            _tmpVenueName = _cursor.getString(_cursorIndexOfVenueName);
            final String _tmpFloor;
            _tmpFloor = _cursor.getString(_cursorIndexOfFloor);
            final String _tmpStandeeId;
            _tmpStandeeId = _cursor.getString(_cursorIndexOfStandeeId);
            final String _tmpInstallationPoint;
            _tmpInstallationPoint = _cursor.getString(_cursorIndexOfInstallationPoint);
            final String _tmpNetworkOperator;
            _tmpNetworkOperator = _cursor.getString(_cursorIndexOfNetworkOperator);
            final String _tmpTechnicianName;
            _tmpTechnicianName = _cursor.getString(_cursorIndexOfTechnicianName);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Float _tmpGpsAccuracyM;
            if (_cursor.isNull(_cursorIndexOfGpsAccuracyM)) {
              _tmpGpsAccuracyM = null;
            } else {
              // Narrows the stored double back to float. Because bind widened a Float, the
              // original value is recovered exactly.
              _tmpGpsAccuracyM = _cursor.getFloat(_cursorIndexOfGpsAccuracyM);
            }
            // The location is rebuilt from the ten loc_ columns first because the entity
            // constructor takes it as its fourth argument, between timestamp and operatorName.
            // That does not match its place at the end of the column list.
            final LocationInfo _tmpLocation = new LocationInfo(_tmpLocationName,_tmpVenueName,_tmpFloor,_tmpStandeeId,_tmpInstallationPoint,_tmpNetworkOperator,_tmpTechnicianName,_tmpLatitude,_tmpLongitude,_tmpGpsAccuracyM);
            // Arguments follow the constructor's order, not the order of the INSERT column list. A
            // change to either one needs checking against the other, field by field.
            _item = new TestReportEntity(_tmpId,_tmpUuid,_tmpTimestamp,_tmpLocation,_tmpOperatorName,_tmpSimSlot,_tmpNetworkType,_tmpSignalAvgDbm,_tmpSignalMinDbm,_tmpSignalMaxDbm,_tmpSignalMetric,_tmpSignalQuality,_tmpDownloadMbps,_tmpUploadMbps,_tmpPingMs,_tmpJitterMs,_tmpPacketLossPct,_tmpStabilityDurationSec,_tmpUptimePct,_tmpNetworkDrops,_tmpFailedProbes,_tmpLongestOutageSec,_tmpDnsOk,_tmpDnsMs,_tmpHttpsOk,_tmpServerResponseMs,_tmpApiReachable,_tmpApiHttpStatus,_tmpApiAvgMs,_tmpApiSuccessRatePct,_tmpVideoSuccess,_tmpVideoSizeBytes,_tmpVideoDurationMs,_tmpVideoMbps,_tmpVideoInterruptions,_tmpVideoIntegrity,_tmpVerdict,_tmpSummary,_tmpChecksJson,_tmpDetailsJson,_tmpAppVersion,_tmpDeviceModel,_tmpSyncState,_tmpRemoteId,_tmpUpdatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so every emission frees its cursor even when mapping throws. The
          // query object itself is kept for the next emission.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage-collected. It is not released after
      // any single run, because later emissions still need it.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Emits the report with the given id, or null when no such row exists. It re-queries after any
  // write to test_reports, including writes that touch other rows.
  @Override
  public Flow<TestReportEntity> observe(final long id) {
    // Selects by id with one placeholder. There is no ORDER BY, since at most one matching row is
    // expected.
    final String _sql = "SELECT * FROM test_reports WHERE id = ?";
    // The query holds one argument slot. The id is bound here, once, before the Flow exists, so
    // every re-query looks up the same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // The callable is marked Nullable because the lookup can find no row. Invalidation comes from
    // the same single table as in observeAll.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"test_reports"}, new Callable<TestReportEntity>() {
      @Override
      @Nullable
      public TestReportEntity call() throws Exception {
        // A new cursor is opened on each emission and is closed in the finally below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Looked up by name, as in the list readers. The lookup repeats on every emission
          // because each emission opens a fresh cursor.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfOperatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorName");
          final int _cursorIndexOfSimSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "simSlot");
          final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
          final int _cursorIndexOfSignalAvgDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalAvgDbm");
          final int _cursorIndexOfSignalMinDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMinDbm");
          final int _cursorIndexOfSignalMaxDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMaxDbm");
          final int _cursorIndexOfSignalMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMetric");
          final int _cursorIndexOfSignalQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "signalQuality");
          final int _cursorIndexOfDownloadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadMbps");
          final int _cursorIndexOfUploadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadMbps");
          final int _cursorIndexOfPingMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pingMs");
          final int _cursorIndexOfJitterMs = CursorUtil.getColumnIndexOrThrow(_cursor, "jitterMs");
          final int _cursorIndexOfPacketLossPct = CursorUtil.getColumnIndexOrThrow(_cursor, "packetLossPct");
          final int _cursorIndexOfStabilityDurationSec = CursorUtil.getColumnIndexOrThrow(_cursor, "stabilityDurationSec");
          final int _cursorIndexOfUptimePct = CursorUtil.getColumnIndexOrThrow(_cursor, "uptimePct");
          final int _cursorIndexOfNetworkDrops = CursorUtil.getColumnIndexOrThrow(_cursor, "networkDrops");
          final int _cursorIndexOfFailedProbes = CursorUtil.getColumnIndexOrThrow(_cursor, "failedProbes");
          final int _cursorIndexOfLongestOutageSec = CursorUtil.getColumnIndexOrThrow(_cursor, "longestOutageSec");
          final int _cursorIndexOfDnsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsOk");
          final int _cursorIndexOfDnsMs = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsMs");
          final int _cursorIndexOfHttpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "httpsOk");
          final int _cursorIndexOfServerResponseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "serverResponseMs");
          final int _cursorIndexOfApiReachable = CursorUtil.getColumnIndexOrThrow(_cursor, "apiReachable");
          final int _cursorIndexOfApiHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "apiHttpStatus");
          final int _cursorIndexOfApiAvgMs = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAvgMs");
          final int _cursorIndexOfApiSuccessRatePct = CursorUtil.getColumnIndexOrThrow(_cursor, "apiSuccessRatePct");
          final int _cursorIndexOfVideoSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSuccess");
          final int _cursorIndexOfVideoSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSizeBytes");
          final int _cursorIndexOfVideoDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDurationMs");
          final int _cursorIndexOfVideoMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "videoMbps");
          final int _cursorIndexOfVideoInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "videoInterruptions");
          final int _cursorIndexOfVideoIntegrity = CursorUtil.getColumnIndexOrThrow(_cursor, "videoIntegrity");
          final int _cursorIndexOfVerdict = CursorUtil.getColumnIndexOrThrow(_cursor, "verdict");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfChecksJson = CursorUtil.getColumnIndexOrThrow(_cursor, "checksJson");
          final int _cursorIndexOfDetailsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "detailsJson");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_locationName");
          final int _cursorIndexOfVenueName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_venueName");
          final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_floor");
          final int _cursorIndexOfStandeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_standeeId");
          final int _cursorIndexOfInstallationPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_installationPoint");
          final int _cursorIndexOfNetworkOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_networkOperator");
          final int _cursorIndexOfTechnicianName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_technicianName");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_longitude");
          final int _cursorIndexOfGpsAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_gpsAccuracyM");
          final TestReportEntity _result;
          // moveToFirst returns false on an empty result, which takes the else branch and emits
          // null. If several rows matched, only the first would be mapped.
          if (_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpOperatorName;
            if (_cursor.isNull(_cursorIndexOfOperatorName)) {
              _tmpOperatorName = null;
            } else {
              _tmpOperatorName = _cursor.getString(_cursorIndexOfOperatorName);
            }
            final Integer _tmpSimSlot;
            if (_cursor.isNull(_cursorIndexOfSimSlot)) {
              _tmpSimSlot = null;
            } else {
              _tmpSimSlot = _cursor.getInt(_cursorIndexOfSimSlot);
            }
            final String _tmpNetworkType;
            _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
            final Double _tmpSignalAvgDbm;
            if (_cursor.isNull(_cursorIndexOfSignalAvgDbm)) {
              _tmpSignalAvgDbm = null;
            } else {
              _tmpSignalAvgDbm = _cursor.getDouble(_cursorIndexOfSignalAvgDbm);
            }
            final Integer _tmpSignalMinDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMinDbm)) {
              _tmpSignalMinDbm = null;
            } else {
              // signalMinDbm is read with getInt into an Integer, so a NULL minimum stays null
              // rather than becoming 0.
              _tmpSignalMinDbm = _cursor.getInt(_cursorIndexOfSignalMinDbm);
            }
            final Integer _tmpSignalMaxDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMaxDbm)) {
              _tmpSignalMaxDbm = null;
            } else {
              _tmpSignalMaxDbm = _cursor.getInt(_cursorIndexOfSignalMaxDbm);
            }
            final String _tmpSignalMetric;
            _tmpSignalMetric = _cursor.getString(_cursorIndexOfSignalMetric);
            final String _tmpSignalQuality;
            _tmpSignalQuality = _cursor.getString(_cursorIndexOfSignalQuality);
            final Double _tmpDownloadMbps;
            if (_cursor.isNull(_cursorIndexOfDownloadMbps)) {
              _tmpDownloadMbps = null;
            } else {
              _tmpDownloadMbps = _cursor.getDouble(_cursorIndexOfDownloadMbps);
            }
            final Double _tmpUploadMbps;
            if (_cursor.isNull(_cursorIndexOfUploadMbps)) {
              _tmpUploadMbps = null;
            } else {
              _tmpUploadMbps = _cursor.getDouble(_cursorIndexOfUploadMbps);
            }
            final Double _tmpPingMs;
            if (_cursor.isNull(_cursorIndexOfPingMs)) {
              _tmpPingMs = null;
            } else {
              _tmpPingMs = _cursor.getDouble(_cursorIndexOfPingMs);
            }
            final Double _tmpJitterMs;
            if (_cursor.isNull(_cursorIndexOfJitterMs)) {
              _tmpJitterMs = null;
            } else {
              _tmpJitterMs = _cursor.getDouble(_cursorIndexOfJitterMs);
            }
            final Double _tmpPacketLossPct;
            if (_cursor.isNull(_cursorIndexOfPacketLossPct)) {
              _tmpPacketLossPct = null;
            } else {
              // packetLossPct is read as a double, so a stored 0.5 comes back as 0.5 rather than
              // being rounded.
              _tmpPacketLossPct = _cursor.getDouble(_cursorIndexOfPacketLossPct);
            }
            final Integer _tmpStabilityDurationSec;
            if (_cursor.isNull(_cursorIndexOfStabilityDurationSec)) {
              _tmpStabilityDurationSec = null;
            } else {
              _tmpStabilityDurationSec = _cursor.getInt(_cursorIndexOfStabilityDurationSec);
            }
            final Double _tmpUptimePct;
            if (_cursor.isNull(_cursorIndexOfUptimePct)) {
              _tmpUptimePct = null;
            } else {
              _tmpUptimePct = _cursor.getDouble(_cursorIndexOfUptimePct);
            }
            final Integer _tmpNetworkDrops;
            if (_cursor.isNull(_cursorIndexOfNetworkDrops)) {
              _tmpNetworkDrops = null;
            } else {
              _tmpNetworkDrops = _cursor.getInt(_cursorIndexOfNetworkDrops);
            }
            final Integer _tmpFailedProbes;
            if (_cursor.isNull(_cursorIndexOfFailedProbes)) {
              _tmpFailedProbes = null;
            } else {
              _tmpFailedProbes = _cursor.getInt(_cursorIndexOfFailedProbes);
            }
            final Integer _tmpLongestOutageSec;
            if (_cursor.isNull(_cursorIndexOfLongestOutageSec)) {
              _tmpLongestOutageSec = null;
            } else {
              _tmpLongestOutageSec = _cursor.getInt(_cursorIndexOfLongestOutageSec);
            }
            final Boolean _tmpDnsOk;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDnsOk)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDnsOk);
            }
            if (_tmp == null) {
              _tmpDnsOk = null;
            } else {
              // Same decoding as the list readers: NULL gives null, 0 gives false, and any other
              // stored integer gives true.
              _tmpDnsOk = _tmp != 0;
            }
            final Long _tmpDnsMs;
            if (_cursor.isNull(_cursorIndexOfDnsMs)) {
              _tmpDnsMs = null;
            } else {
              _tmpDnsMs = _cursor.getLong(_cursorIndexOfDnsMs);
            }
            final Boolean _tmpHttpsOk;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHttpsOk)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfHttpsOk);
            }
            if (_tmp_1 == null) {
              _tmpHttpsOk = null;
            } else {
              _tmpHttpsOk = _tmp_1 != 0;
            }
            final Long _tmpServerResponseMs;
            if (_cursor.isNull(_cursorIndexOfServerResponseMs)) {
              _tmpServerResponseMs = null;
            } else {
              _tmpServerResponseMs = _cursor.getLong(_cursorIndexOfServerResponseMs);
            }
            final Boolean _tmpApiReachable;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfApiReachable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfApiReachable);
            }
            if (_tmp_2 == null) {
              _tmpApiReachable = null;
            } else {
              _tmpApiReachable = _tmp_2 != 0;
            }
            final Integer _tmpApiHttpStatus;
            if (_cursor.isNull(_cursorIndexOfApiHttpStatus)) {
              _tmpApiHttpStatus = null;
            } else {
              // apiHttpStatus keeps NULL as null, which separates a missing status from a stored
              // code such as 404.
              _tmpApiHttpStatus = _cursor.getInt(_cursorIndexOfApiHttpStatus);
            }
            final Double _tmpApiAvgMs;
            if (_cursor.isNull(_cursorIndexOfApiAvgMs)) {
              _tmpApiAvgMs = null;
            } else {
              _tmpApiAvgMs = _cursor.getDouble(_cursorIndexOfApiAvgMs);
            }
            final Double _tmpApiSuccessRatePct;
            if (_cursor.isNull(_cursorIndexOfApiSuccessRatePct)) {
              _tmpApiSuccessRatePct = null;
            } else {
              _tmpApiSuccessRatePct = _cursor.getDouble(_cursorIndexOfApiSuccessRatePct);
            }
            final Boolean _tmpVideoSuccess;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfVideoSuccess)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfVideoSuccess);
            }
            if (_tmp_3 == null) {
              _tmpVideoSuccess = null;
            } else {
              _tmpVideoSuccess = _tmp_3 != 0;
            }
            final Long _tmpVideoSizeBytes;
            if (_cursor.isNull(_cursorIndexOfVideoSizeBytes)) {
              _tmpVideoSizeBytes = null;
            } else {
              // videoSizeBytes is read as a Long, so a byte count above 2147483647 is returned
              // intact.
              _tmpVideoSizeBytes = _cursor.getLong(_cursorIndexOfVideoSizeBytes);
            }
            final Long _tmpVideoDurationMs;
            if (_cursor.isNull(_cursorIndexOfVideoDurationMs)) {
              _tmpVideoDurationMs = null;
            } else {
              _tmpVideoDurationMs = _cursor.getLong(_cursorIndexOfVideoDurationMs);
            }
            final Double _tmpVideoMbps;
            if (_cursor.isNull(_cursorIndexOfVideoMbps)) {
              _tmpVideoMbps = null;
            } else {
              _tmpVideoMbps = _cursor.getDouble(_cursorIndexOfVideoMbps);
            }
            final Integer _tmpVideoInterruptions;
            if (_cursor.isNull(_cursorIndexOfVideoInterruptions)) {
              _tmpVideoInterruptions = null;
            } else {
              _tmpVideoInterruptions = _cursor.getInt(_cursorIndexOfVideoInterruptions);
            }
            final String _tmpVideoIntegrity;
            if (_cursor.isNull(_cursorIndexOfVideoIntegrity)) {
              _tmpVideoIntegrity = null;
            } else {
              // videoIntegrity is optional text, so a NULL stays null here instead of reading as
              // an empty string.
              _tmpVideoIntegrity = _cursor.getString(_cursorIndexOfVideoIntegrity);
            }
            final String _tmpVerdict;
            _tmpVerdict = _cursor.getString(_cursorIndexOfVerdict);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpChecksJson;
            _tmpChecksJson = _cursor.getString(_cursorIndexOfChecksJson);
            final String _tmpDetailsJson;
            _tmpDetailsJson = _cursor.getString(_cursorIndexOfDetailsJson);
            final String _tmpAppVersion;
            _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            final String _tmpDeviceModel;
            _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpVenueName;
            _tmpVenueName = _cursor.getString(_cursorIndexOfVenueName);
            final String _tmpFloor;
            _tmpFloor = _cursor.getString(_cursorIndexOfFloor);
            final String _tmpStandeeId;
            _tmpStandeeId = _cursor.getString(_cursorIndexOfStandeeId);
            final String _tmpInstallationPoint;
            _tmpInstallationPoint = _cursor.getString(_cursorIndexOfInstallationPoint);
            final String _tmpNetworkOperator;
            _tmpNetworkOperator = _cursor.getString(_cursorIndexOfNetworkOperator);
            final String _tmpTechnicianName;
            _tmpTechnicianName = _cursor.getString(_cursorIndexOfTechnicianName);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Float _tmpGpsAccuracyM;
            if (_cursor.isNull(_cursorIndexOfGpsAccuracyM)) {
              _tmpGpsAccuracyM = null;
            } else {
              // gpsAccuracyM is narrowed back to Float with getFloat, recovering the value that
              // was widened when bound.
              _tmpGpsAccuracyM = _cursor.getFloat(_cursorIndexOfGpsAccuracyM);
            }
            // The embedded location is assembled before the entity, because the constructor needs
            // it as its fourth argument.
            final LocationInfo _tmpLocation = new LocationInfo(_tmpLocationName,_tmpVenueName,_tmpFloor,_tmpStandeeId,_tmpInstallationPoint,_tmpNetworkOperator,_tmpTechnicianName,_tmpLatitude,_tmpLongitude,_tmpGpsAccuracyM);
            _result = new TestReportEntity(_tmpId,_tmpUuid,_tmpTimestamp,_tmpLocation,_tmpOperatorName,_tmpSimSlot,_tmpNetworkType,_tmpSignalAvgDbm,_tmpSignalMinDbm,_tmpSignalMaxDbm,_tmpSignalMetric,_tmpSignalQuality,_tmpDownloadMbps,_tmpUploadMbps,_tmpPingMs,_tmpJitterMs,_tmpPacketLossPct,_tmpStabilityDurationSec,_tmpUptimePct,_tmpNetworkDrops,_tmpFailedProbes,_tmpLongestOutageSec,_tmpDnsOk,_tmpDnsMs,_tmpHttpsOk,_tmpServerResponseMs,_tmpApiReachable,_tmpApiHttpStatus,_tmpApiAvgMs,_tmpApiSuccessRatePct,_tmpVideoSuccess,_tmpVideoSizeBytes,_tmpVideoDurationMs,_tmpVideoMbps,_tmpVideoInterruptions,_tmpVideoIntegrity,_tmpVerdict,_tmpSummary,_tmpChecksJson,_tmpDetailsJson,_tmpAppVersion,_tmpDeviceModel,_tmpSyncState,_tmpRemoteId,_tmpUpdatedAt);
          } else {
            // No row for this id, so the Flow emits null. Collectors must handle a deleted or
            // not-yet-inserted report.
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on both the found and not-found paths, while the bound query
          // stays alive for later emissions.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Hands the pooled query back once the callable is collected, because every emission up to
        // then reuses it with the same bound id.
        _statement.release();
      }
    });
  }

  // Loads the reports whose ids appear in the list, in one query, newest first. Ids with no row
  // are simply missing from the result, a duplicate id still yields its row once, and the result
  // order comes from timestamp rather than from the order of ids.
  @Override
  public Object getMany(final List<Long> ids, final Continuation<? super List<TestReportEntity>> $completion) {
    // The SQL is built per call because the number of placeholders depends on how many ids are
    // passed.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM test_reports WHERE id IN (");
    // The size is taken once, so the placeholder count and the argument count below come from the
    // same number.
    final int _inputSize = ids.size();
    // Appends one comma-separated placeholder per id. For ids [3, 7, 9] the SQL becomes SELECT *
    // FROM test_reports WHERE id IN (?,?,?) ORDER BY timestamp DESC.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ORDER BY timestamp DESC");
    final String _sql = _stringBuilder.toString();
    // The IN list holds the only placeholders, so the argument count is just the number of ids.
    final int _argCount = 0 + _inputSize;
    // Acquires a pooled query sized to the argument count. It is released after this single run,
    // in the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the ids to positions 1 upward in list order, so [3, 7, 9] puts 3 at position 1, 7 at 2
    // and 9 at 3. Unboxing each element into a long means a null element throws
    // NullPointerException before any query runs.
    for (long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // The cancellation signal goes to CoroutinesRoom.execute, which ties it to cancellation of the
    // calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false makes this a plain read with no transaction. The callable runs once and its list is
    // returned through $completion.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TestReportEntity>>() {
      @Override
      @NonNull
      public List<TestReportEntity> call() throws Exception {
        // Queries with the ids already bound. This cursor serves only this one call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Same name-based column lookup as the other readers. It throws if the table lacks any
          // expected column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfOperatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorName");
          final int _cursorIndexOfSimSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "simSlot");
          final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
          final int _cursorIndexOfSignalAvgDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalAvgDbm");
          final int _cursorIndexOfSignalMinDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMinDbm");
          final int _cursorIndexOfSignalMaxDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMaxDbm");
          final int _cursorIndexOfSignalMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMetric");
          final int _cursorIndexOfSignalQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "signalQuality");
          final int _cursorIndexOfDownloadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadMbps");
          final int _cursorIndexOfUploadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadMbps");
          final int _cursorIndexOfPingMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pingMs");
          final int _cursorIndexOfJitterMs = CursorUtil.getColumnIndexOrThrow(_cursor, "jitterMs");
          final int _cursorIndexOfPacketLossPct = CursorUtil.getColumnIndexOrThrow(_cursor, "packetLossPct");
          final int _cursorIndexOfStabilityDurationSec = CursorUtil.getColumnIndexOrThrow(_cursor, "stabilityDurationSec");
          final int _cursorIndexOfUptimePct = CursorUtil.getColumnIndexOrThrow(_cursor, "uptimePct");
          final int _cursorIndexOfNetworkDrops = CursorUtil.getColumnIndexOrThrow(_cursor, "networkDrops");
          final int _cursorIndexOfFailedProbes = CursorUtil.getColumnIndexOrThrow(_cursor, "failedProbes");
          final int _cursorIndexOfLongestOutageSec = CursorUtil.getColumnIndexOrThrow(_cursor, "longestOutageSec");
          final int _cursorIndexOfDnsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsOk");
          final int _cursorIndexOfDnsMs = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsMs");
          final int _cursorIndexOfHttpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "httpsOk");
          final int _cursorIndexOfServerResponseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "serverResponseMs");
          final int _cursorIndexOfApiReachable = CursorUtil.getColumnIndexOrThrow(_cursor, "apiReachable");
          final int _cursorIndexOfApiHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "apiHttpStatus");
          final int _cursorIndexOfApiAvgMs = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAvgMs");
          final int _cursorIndexOfApiSuccessRatePct = CursorUtil.getColumnIndexOrThrow(_cursor, "apiSuccessRatePct");
          final int _cursorIndexOfVideoSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSuccess");
          final int _cursorIndexOfVideoSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSizeBytes");
          final int _cursorIndexOfVideoDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDurationMs");
          final int _cursorIndexOfVideoMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "videoMbps");
          final int _cursorIndexOfVideoInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "videoInterruptions");
          final int _cursorIndexOfVideoIntegrity = CursorUtil.getColumnIndexOrThrow(_cursor, "videoIntegrity");
          final int _cursorIndexOfVerdict = CursorUtil.getColumnIndexOrThrow(_cursor, "verdict");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfChecksJson = CursorUtil.getColumnIndexOrThrow(_cursor, "checksJson");
          final int _cursorIndexOfDetailsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "detailsJson");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_locationName");
          final int _cursorIndexOfVenueName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_venueName");
          final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_floor");
          final int _cursorIndexOfStandeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_standeeId");
          final int _cursorIndexOfInstallationPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_installationPoint");
          final int _cursorIndexOfNetworkOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_networkOperator");
          final int _cursorIndexOfTechnicianName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_technicianName");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_longitude");
          final int _cursorIndexOfGpsAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_gpsAccuracyM");
          // The list is sized to the number of matched rows, which can be smaller than the number
          // of ids when some have no row.
          final List<TestReportEntity> _result = new ArrayList<TestReportEntity>(_cursor.getCount());
          // Walks the matched rows newest first. An id list that matches nothing leaves the list
          // empty.
          while (_cursor.moveToNext()) {
            // Named _item_1 because _item is already the loop variable over ids in this method.
            final TestReportEntity _item_1;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpOperatorName;
            if (_cursor.isNull(_cursorIndexOfOperatorName)) {
              _tmpOperatorName = null;
            } else {
              _tmpOperatorName = _cursor.getString(_cursorIndexOfOperatorName);
            }
            final Integer _tmpSimSlot;
            if (_cursor.isNull(_cursorIndexOfSimSlot)) {
              _tmpSimSlot = null;
            } else {
              _tmpSimSlot = _cursor.getInt(_cursorIndexOfSimSlot);
            }
            final String _tmpNetworkType;
            _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
            final Double _tmpSignalAvgDbm;
            if (_cursor.isNull(_cursorIndexOfSignalAvgDbm)) {
              _tmpSignalAvgDbm = null;
            } else {
              _tmpSignalAvgDbm = _cursor.getDouble(_cursorIndexOfSignalAvgDbm);
            }
            final Integer _tmpSignalMinDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMinDbm)) {
              _tmpSignalMinDbm = null;
            } else {
              _tmpSignalMinDbm = _cursor.getInt(_cursorIndexOfSignalMinDbm);
            }
            final Integer _tmpSignalMaxDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMaxDbm)) {
              _tmpSignalMaxDbm = null;
            } else {
              _tmpSignalMaxDbm = _cursor.getInt(_cursorIndexOfSignalMaxDbm);
            }
            final String _tmpSignalMetric;
            _tmpSignalMetric = _cursor.getString(_cursorIndexOfSignalMetric);
            final String _tmpSignalQuality;
            _tmpSignalQuality = _cursor.getString(_cursorIndexOfSignalQuality);
            final Double _tmpDownloadMbps;
            if (_cursor.isNull(_cursorIndexOfDownloadMbps)) {
              _tmpDownloadMbps = null;
            } else {
              _tmpDownloadMbps = _cursor.getDouble(_cursorIndexOfDownloadMbps);
            }
            final Double _tmpUploadMbps;
            if (_cursor.isNull(_cursorIndexOfUploadMbps)) {
              _tmpUploadMbps = null;
            } else {
              _tmpUploadMbps = _cursor.getDouble(_cursorIndexOfUploadMbps);
            }
            final Double _tmpPingMs;
            if (_cursor.isNull(_cursorIndexOfPingMs)) {
              _tmpPingMs = null;
            } else {
              _tmpPingMs = _cursor.getDouble(_cursorIndexOfPingMs);
            }
            final Double _tmpJitterMs;
            if (_cursor.isNull(_cursorIndexOfJitterMs)) {
              _tmpJitterMs = null;
            } else {
              _tmpJitterMs = _cursor.getDouble(_cursorIndexOfJitterMs);
            }
            final Double _tmpPacketLossPct;
            if (_cursor.isNull(_cursorIndexOfPacketLossPct)) {
              _tmpPacketLossPct = null;
            } else {
              _tmpPacketLossPct = _cursor.getDouble(_cursorIndexOfPacketLossPct);
            }
            final Integer _tmpStabilityDurationSec;
            if (_cursor.isNull(_cursorIndexOfStabilityDurationSec)) {
              _tmpStabilityDurationSec = null;
            } else {
              // stabilityDurationSec is read with getInt behind an isNull check, so a missing
              // duration stays null.
              _tmpStabilityDurationSec = _cursor.getInt(_cursorIndexOfStabilityDurationSec);
            }
            final Double _tmpUptimePct;
            if (_cursor.isNull(_cursorIndexOfUptimePct)) {
              _tmpUptimePct = null;
            } else {
              // uptimePct is the one stability field read as a double, matching its bindDouble.
              _tmpUptimePct = _cursor.getDouble(_cursorIndexOfUptimePct);
            }
            final Integer _tmpNetworkDrops;
            if (_cursor.isNull(_cursorIndexOfNetworkDrops)) {
              _tmpNetworkDrops = null;
            } else {
              _tmpNetworkDrops = _cursor.getInt(_cursorIndexOfNetworkDrops);
            }
            final Integer _tmpFailedProbes;
            if (_cursor.isNull(_cursorIndexOfFailedProbes)) {
              _tmpFailedProbes = null;
            } else {
              _tmpFailedProbes = _cursor.getInt(_cursorIndexOfFailedProbes);
            }
            final Integer _tmpLongestOutageSec;
            if (_cursor.isNull(_cursorIndexOfLongestOutageSec)) {
              _tmpLongestOutageSec = null;
            } else {
              _tmpLongestOutageSec = _cursor.getInt(_cursorIndexOfLongestOutageSec);
            }
            final Boolean _tmpDnsOk;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDnsOk)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDnsOk);
            }
            if (_tmp == null) {
              _tmpDnsOk = null;
            } else {
              _tmpDnsOk = _tmp != 0;
            }
            final Long _tmpDnsMs;
            if (_cursor.isNull(_cursorIndexOfDnsMs)) {
              _tmpDnsMs = null;
            } else {
              _tmpDnsMs = _cursor.getLong(_cursorIndexOfDnsMs);
            }
            final Boolean _tmpHttpsOk;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHttpsOk)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfHttpsOk);
            }
            if (_tmp_1 == null) {
              _tmpHttpsOk = null;
            } else {
              _tmpHttpsOk = _tmp_1 != 0;
            }
            final Long _tmpServerResponseMs;
            if (_cursor.isNull(_cursorIndexOfServerResponseMs)) {
              _tmpServerResponseMs = null;
            } else {
              _tmpServerResponseMs = _cursor.getLong(_cursorIndexOfServerResponseMs);
            }
            final Boolean _tmpApiReachable;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfApiReachable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfApiReachable);
            }
            if (_tmp_2 == null) {
              _tmpApiReachable = null;
            } else {
              _tmpApiReachable = _tmp_2 != 0;
            }
            final Integer _tmpApiHttpStatus;
            if (_cursor.isNull(_cursorIndexOfApiHttpStatus)) {
              _tmpApiHttpStatus = null;
            } else {
              _tmpApiHttpStatus = _cursor.getInt(_cursorIndexOfApiHttpStatus);
            }
            final Double _tmpApiAvgMs;
            if (_cursor.isNull(_cursorIndexOfApiAvgMs)) {
              _tmpApiAvgMs = null;
            } else {
              _tmpApiAvgMs = _cursor.getDouble(_cursorIndexOfApiAvgMs);
            }
            final Double _tmpApiSuccessRatePct;
            if (_cursor.isNull(_cursorIndexOfApiSuccessRatePct)) {
              _tmpApiSuccessRatePct = null;
            } else {
              _tmpApiSuccessRatePct = _cursor.getDouble(_cursorIndexOfApiSuccessRatePct);
            }
            final Boolean _tmpVideoSuccess;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfVideoSuccess)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfVideoSuccess);
            }
            if (_tmp_3 == null) {
              _tmpVideoSuccess = null;
            } else {
              _tmpVideoSuccess = _tmp_3 != 0;
            }
            final Long _tmpVideoSizeBytes;
            if (_cursor.isNull(_cursorIndexOfVideoSizeBytes)) {
              _tmpVideoSizeBytes = null;
            } else {
              // videoSizeBytes is read with getLong, matching the Long it was bound from.
              _tmpVideoSizeBytes = _cursor.getLong(_cursorIndexOfVideoSizeBytes);
            }
            final Long _tmpVideoDurationMs;
            if (_cursor.isNull(_cursorIndexOfVideoDurationMs)) {
              _tmpVideoDurationMs = null;
            } else {
              _tmpVideoDurationMs = _cursor.getLong(_cursorIndexOfVideoDurationMs);
            }
            final Double _tmpVideoMbps;
            if (_cursor.isNull(_cursorIndexOfVideoMbps)) {
              _tmpVideoMbps = null;
            } else {
              _tmpVideoMbps = _cursor.getDouble(_cursorIndexOfVideoMbps);
            }
            final Integer _tmpVideoInterruptions;
            if (_cursor.isNull(_cursorIndexOfVideoInterruptions)) {
              _tmpVideoInterruptions = null;
            } else {
              _tmpVideoInterruptions = _cursor.getInt(_cursorIndexOfVideoInterruptions);
            }
            final String _tmpVideoIntegrity;
            if (_cursor.isNull(_cursorIndexOfVideoIntegrity)) {
              _tmpVideoIntegrity = null;
            } else {
              _tmpVideoIntegrity = _cursor.getString(_cursorIndexOfVideoIntegrity);
            }
            final String _tmpVerdict;
            _tmpVerdict = _cursor.getString(_cursorIndexOfVerdict);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpChecksJson;
            _tmpChecksJson = _cursor.getString(_cursorIndexOfChecksJson);
            final String _tmpDetailsJson;
            _tmpDetailsJson = _cursor.getString(_cursorIndexOfDetailsJson);
            final String _tmpAppVersion;
            _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            final String _tmpDeviceModel;
            _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpVenueName;
            _tmpVenueName = _cursor.getString(_cursorIndexOfVenueName);
            final String _tmpFloor;
            _tmpFloor = _cursor.getString(_cursorIndexOfFloor);
            final String _tmpStandeeId;
            _tmpStandeeId = _cursor.getString(_cursorIndexOfStandeeId);
            final String _tmpInstallationPoint;
            _tmpInstallationPoint = _cursor.getString(_cursorIndexOfInstallationPoint);
            final String _tmpNetworkOperator;
            _tmpNetworkOperator = _cursor.getString(_cursorIndexOfNetworkOperator);
            final String _tmpTechnicianName;
            _tmpTechnicianName = _cursor.getString(_cursorIndexOfTechnicianName);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Float _tmpGpsAccuracyM;
            if (_cursor.isNull(_cursorIndexOfGpsAccuracyM)) {
              _tmpGpsAccuracyM = null;
            } else {
              _tmpGpsAccuracyM = _cursor.getFloat(_cursorIndexOfGpsAccuracyM);
            }
            final LocationInfo _tmpLocation = new LocationInfo(_tmpLocationName,_tmpVenueName,_tmpFloor,_tmpStandeeId,_tmpInstallationPoint,_tmpNetworkOperator,_tmpTechnicianName,_tmpLatitude,_tmpLongitude,_tmpGpsAccuracyM);
            // Constructor argument order again differs from the column order, with the location
            // fourth.
            _item_1 = new TestReportEntity(_tmpId,_tmpUuid,_tmpTimestamp,_tmpLocation,_tmpOperatorName,_tmpSimSlot,_tmpNetworkType,_tmpSignalAvgDbm,_tmpSignalMinDbm,_tmpSignalMaxDbm,_tmpSignalMetric,_tmpSignalQuality,_tmpDownloadMbps,_tmpUploadMbps,_tmpPingMs,_tmpJitterMs,_tmpPacketLossPct,_tmpStabilityDurationSec,_tmpUptimePct,_tmpNetworkDrops,_tmpFailedProbes,_tmpLongestOutageSec,_tmpDnsOk,_tmpDnsMs,_tmpHttpsOk,_tmpServerResponseMs,_tmpApiReachable,_tmpApiHttpStatus,_tmpApiAvgMs,_tmpApiSuccessRatePct,_tmpVideoSuccess,_tmpVideoSizeBytes,_tmpVideoDurationMs,_tmpVideoMbps,_tmpVideoInterruptions,_tmpVideoIntegrity,_tmpVerdict,_tmpSummary,_tmpChecksJson,_tmpDetailsJson,_tmpAppVersion,_tmpDeviceModel,_tmpSyncState,_tmpRemoteId,_tmpUpdatedAt);
            _result.add(_item_1);
          }
          // The list holds only rows that exist, so callers cannot assume one entry per requested
          // id.
          return _result;
        } finally {
          // The cursor and the pooled query are both released after this one run. Unlike the Flow
          // readers, a suspend read executes its query exactly once.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // One-shot counterpart of observeAll, with the same SQL and mapping. The list is read once and
  // returned through $completion, rather than being kept up to date.
  @Override
  public Object getAll(final Continuation<? super List<TestReportEntity>> $completion) {
    // The newest report comes first. Ties on timestamp have no defined order.
    final String _sql = "SELECT * FROM test_reports ORDER BY timestamp DESC";
    // No parameters, so the pooled query is acquired with zero arguments and released in the
    // finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passed to CoroutinesRoom.execute, which links it to cancellation of the calling coroutine.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false runs the read without a transaction. The result is delivered once.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TestReportEntity>>() {
      @Override
      @NonNull
      public List<TestReportEntity> call() throws Exception {
        // Opens the cursor for this single run. It is closed together with the query in the
        // finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name before any row is read, so a missing column fails the call
          // before any mapping happens.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfOperatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorName");
          final int _cursorIndexOfSimSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "simSlot");
          final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
          final int _cursorIndexOfSignalAvgDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalAvgDbm");
          final int _cursorIndexOfSignalMinDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMinDbm");
          final int _cursorIndexOfSignalMaxDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMaxDbm");
          final int _cursorIndexOfSignalMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMetric");
          final int _cursorIndexOfSignalQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "signalQuality");
          final int _cursorIndexOfDownloadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadMbps");
          final int _cursorIndexOfUploadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadMbps");
          final int _cursorIndexOfPingMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pingMs");
          final int _cursorIndexOfJitterMs = CursorUtil.getColumnIndexOrThrow(_cursor, "jitterMs");
          final int _cursorIndexOfPacketLossPct = CursorUtil.getColumnIndexOrThrow(_cursor, "packetLossPct");
          final int _cursorIndexOfStabilityDurationSec = CursorUtil.getColumnIndexOrThrow(_cursor, "stabilityDurationSec");
          final int _cursorIndexOfUptimePct = CursorUtil.getColumnIndexOrThrow(_cursor, "uptimePct");
          final int _cursorIndexOfNetworkDrops = CursorUtil.getColumnIndexOrThrow(_cursor, "networkDrops");
          final int _cursorIndexOfFailedProbes = CursorUtil.getColumnIndexOrThrow(_cursor, "failedProbes");
          final int _cursorIndexOfLongestOutageSec = CursorUtil.getColumnIndexOrThrow(_cursor, "longestOutageSec");
          final int _cursorIndexOfDnsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsOk");
          final int _cursorIndexOfDnsMs = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsMs");
          final int _cursorIndexOfHttpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "httpsOk");
          final int _cursorIndexOfServerResponseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "serverResponseMs");
          final int _cursorIndexOfApiReachable = CursorUtil.getColumnIndexOrThrow(_cursor, "apiReachable");
          final int _cursorIndexOfApiHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "apiHttpStatus");
          final int _cursorIndexOfApiAvgMs = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAvgMs");
          final int _cursorIndexOfApiSuccessRatePct = CursorUtil.getColumnIndexOrThrow(_cursor, "apiSuccessRatePct");
          final int _cursorIndexOfVideoSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSuccess");
          final int _cursorIndexOfVideoSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSizeBytes");
          final int _cursorIndexOfVideoDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDurationMs");
          final int _cursorIndexOfVideoMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "videoMbps");
          final int _cursorIndexOfVideoInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "videoInterruptions");
          final int _cursorIndexOfVideoIntegrity = CursorUtil.getColumnIndexOrThrow(_cursor, "videoIntegrity");
          final int _cursorIndexOfVerdict = CursorUtil.getColumnIndexOrThrow(_cursor, "verdict");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfChecksJson = CursorUtil.getColumnIndexOrThrow(_cursor, "checksJson");
          final int _cursorIndexOfDetailsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "detailsJson");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_locationName");
          final int _cursorIndexOfVenueName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_venueName");
          final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_floor");
          final int _cursorIndexOfStandeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_standeeId");
          final int _cursorIndexOfInstallationPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_installationPoint");
          final int _cursorIndexOfNetworkOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_networkOperator");
          final int _cursorIndexOfTechnicianName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_technicianName");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_longitude");
          final int _cursorIndexOfGpsAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_gpsAccuracyM");
          // The list is sized to the row count. An empty table gives an empty list rather than
          // null.
          final List<TestReportEntity> _result = new ArrayList<TestReportEntity>(_cursor.getCount());
          // Each row becomes one entity, appended in timestamp-descending order.
          while (_cursor.moveToNext()) {
            final TestReportEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpOperatorName;
            if (_cursor.isNull(_cursorIndexOfOperatorName)) {
              _tmpOperatorName = null;
            } else {
              _tmpOperatorName = _cursor.getString(_cursorIndexOfOperatorName);
            }
            final Integer _tmpSimSlot;
            if (_cursor.isNull(_cursorIndexOfSimSlot)) {
              _tmpSimSlot = null;
            } else {
              _tmpSimSlot = _cursor.getInt(_cursorIndexOfSimSlot);
            }
            final String _tmpNetworkType;
            _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
            final Double _tmpSignalAvgDbm;
            if (_cursor.isNull(_cursorIndexOfSignalAvgDbm)) {
              _tmpSignalAvgDbm = null;
            } else {
              _tmpSignalAvgDbm = _cursor.getDouble(_cursorIndexOfSignalAvgDbm);
            }
            final Integer _tmpSignalMinDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMinDbm)) {
              _tmpSignalMinDbm = null;
            } else {
              _tmpSignalMinDbm = _cursor.getInt(_cursorIndexOfSignalMinDbm);
            }
            final Integer _tmpSignalMaxDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMaxDbm)) {
              _tmpSignalMaxDbm = null;
            } else {
              _tmpSignalMaxDbm = _cursor.getInt(_cursorIndexOfSignalMaxDbm);
            }
            final String _tmpSignalMetric;
            _tmpSignalMetric = _cursor.getString(_cursorIndexOfSignalMetric);
            final String _tmpSignalQuality;
            _tmpSignalQuality = _cursor.getString(_cursorIndexOfSignalQuality);
            final Double _tmpDownloadMbps;
            if (_cursor.isNull(_cursorIndexOfDownloadMbps)) {
              _tmpDownloadMbps = null;
            } else {
              _tmpDownloadMbps = _cursor.getDouble(_cursorIndexOfDownloadMbps);
            }
            final Double _tmpUploadMbps;
            if (_cursor.isNull(_cursorIndexOfUploadMbps)) {
              _tmpUploadMbps = null;
            } else {
              _tmpUploadMbps = _cursor.getDouble(_cursorIndexOfUploadMbps);
            }
            final Double _tmpPingMs;
            if (_cursor.isNull(_cursorIndexOfPingMs)) {
              _tmpPingMs = null;
            } else {
              _tmpPingMs = _cursor.getDouble(_cursorIndexOfPingMs);
            }
            final Double _tmpJitterMs;
            if (_cursor.isNull(_cursorIndexOfJitterMs)) {
              _tmpJitterMs = null;
            } else {
              _tmpJitterMs = _cursor.getDouble(_cursorIndexOfJitterMs);
            }
            final Double _tmpPacketLossPct;
            if (_cursor.isNull(_cursorIndexOfPacketLossPct)) {
              _tmpPacketLossPct = null;
            } else {
              _tmpPacketLossPct = _cursor.getDouble(_cursorIndexOfPacketLossPct);
            }
            final Integer _tmpStabilityDurationSec;
            if (_cursor.isNull(_cursorIndexOfStabilityDurationSec)) {
              _tmpStabilityDurationSec = null;
            } else {
              _tmpStabilityDurationSec = _cursor.getInt(_cursorIndexOfStabilityDurationSec);
            }
            final Double _tmpUptimePct;
            if (_cursor.isNull(_cursorIndexOfUptimePct)) {
              _tmpUptimePct = null;
            } else {
              _tmpUptimePct = _cursor.getDouble(_cursorIndexOfUptimePct);
            }
            final Integer _tmpNetworkDrops;
            if (_cursor.isNull(_cursorIndexOfNetworkDrops)) {
              _tmpNetworkDrops = null;
            } else {
              _tmpNetworkDrops = _cursor.getInt(_cursorIndexOfNetworkDrops);
            }
            final Integer _tmpFailedProbes;
            if (_cursor.isNull(_cursorIndexOfFailedProbes)) {
              _tmpFailedProbes = null;
            } else {
              _tmpFailedProbes = _cursor.getInt(_cursorIndexOfFailedProbes);
            }
            final Integer _tmpLongestOutageSec;
            if (_cursor.isNull(_cursorIndexOfLongestOutageSec)) {
              _tmpLongestOutageSec = null;
            } else {
              _tmpLongestOutageSec = _cursor.getInt(_cursorIndexOfLongestOutageSec);
            }
            final Boolean _tmpDnsOk;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDnsOk)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDnsOk);
            }
            if (_tmp == null) {
              _tmpDnsOk = null;
            } else {
              // A stored flag of 1 gives true and 0 gives false, while NULL was already turned
              // into null above.
              _tmpDnsOk = _tmp != 0;
            }
            final Long _tmpDnsMs;
            if (_cursor.isNull(_cursorIndexOfDnsMs)) {
              _tmpDnsMs = null;
            } else {
              _tmpDnsMs = _cursor.getLong(_cursorIndexOfDnsMs);
            }
            final Boolean _tmpHttpsOk;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHttpsOk)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfHttpsOk);
            }
            if (_tmp_1 == null) {
              _tmpHttpsOk = null;
            } else {
              _tmpHttpsOk = _tmp_1 != 0;
            }
            final Long _tmpServerResponseMs;
            if (_cursor.isNull(_cursorIndexOfServerResponseMs)) {
              _tmpServerResponseMs = null;
            } else {
              _tmpServerResponseMs = _cursor.getLong(_cursorIndexOfServerResponseMs);
            }
            final Boolean _tmpApiReachable;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfApiReachable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfApiReachable);
            }
            if (_tmp_2 == null) {
              _tmpApiReachable = null;
            } else {
              _tmpApiReachable = _tmp_2 != 0;
            }
            final Integer _tmpApiHttpStatus;
            if (_cursor.isNull(_cursorIndexOfApiHttpStatus)) {
              _tmpApiHttpStatus = null;
            } else {
              _tmpApiHttpStatus = _cursor.getInt(_cursorIndexOfApiHttpStatus);
            }
            final Double _tmpApiAvgMs;
            if (_cursor.isNull(_cursorIndexOfApiAvgMs)) {
              _tmpApiAvgMs = null;
            } else {
              _tmpApiAvgMs = _cursor.getDouble(_cursorIndexOfApiAvgMs);
            }
            final Double _tmpApiSuccessRatePct;
            if (_cursor.isNull(_cursorIndexOfApiSuccessRatePct)) {
              _tmpApiSuccessRatePct = null;
            } else {
              _tmpApiSuccessRatePct = _cursor.getDouble(_cursorIndexOfApiSuccessRatePct);
            }
            final Boolean _tmpVideoSuccess;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfVideoSuccess)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfVideoSuccess);
            }
            if (_tmp_3 == null) {
              _tmpVideoSuccess = null;
            } else {
              _tmpVideoSuccess = _tmp_3 != 0;
            }
            final Long _tmpVideoSizeBytes;
            if (_cursor.isNull(_cursorIndexOfVideoSizeBytes)) {
              _tmpVideoSizeBytes = null;
            } else {
              _tmpVideoSizeBytes = _cursor.getLong(_cursorIndexOfVideoSizeBytes);
            }
            final Long _tmpVideoDurationMs;
            if (_cursor.isNull(_cursorIndexOfVideoDurationMs)) {
              _tmpVideoDurationMs = null;
            } else {
              _tmpVideoDurationMs = _cursor.getLong(_cursorIndexOfVideoDurationMs);
            }
            final Double _tmpVideoMbps;
            if (_cursor.isNull(_cursorIndexOfVideoMbps)) {
              _tmpVideoMbps = null;
            } else {
              _tmpVideoMbps = _cursor.getDouble(_cursorIndexOfVideoMbps);
            }
            final Integer _tmpVideoInterruptions;
            if (_cursor.isNull(_cursorIndexOfVideoInterruptions)) {
              _tmpVideoInterruptions = null;
            } else {
              _tmpVideoInterruptions = _cursor.getInt(_cursorIndexOfVideoInterruptions);
            }
            final String _tmpVideoIntegrity;
            if (_cursor.isNull(_cursorIndexOfVideoIntegrity)) {
              _tmpVideoIntegrity = null;
            } else {
              _tmpVideoIntegrity = _cursor.getString(_cursorIndexOfVideoIntegrity);
            }
            final String _tmpVerdict;
            _tmpVerdict = _cursor.getString(_cursorIndexOfVerdict);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpChecksJson;
            _tmpChecksJson = _cursor.getString(_cursorIndexOfChecksJson);
            final String _tmpDetailsJson;
            _tmpDetailsJson = _cursor.getString(_cursorIndexOfDetailsJson);
            final String _tmpAppVersion;
            _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            final String _tmpDeviceModel;
            _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            final String _tmpSyncState;
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpVenueName;
            _tmpVenueName = _cursor.getString(_cursorIndexOfVenueName);
            final String _tmpFloor;
            _tmpFloor = _cursor.getString(_cursorIndexOfFloor);
            final String _tmpStandeeId;
            _tmpStandeeId = _cursor.getString(_cursorIndexOfStandeeId);
            final String _tmpInstallationPoint;
            _tmpInstallationPoint = _cursor.getString(_cursorIndexOfInstallationPoint);
            final String _tmpNetworkOperator;
            _tmpNetworkOperator = _cursor.getString(_cursorIndexOfNetworkOperator);
            final String _tmpTechnicianName;
            _tmpTechnicianName = _cursor.getString(_cursorIndexOfTechnicianName);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Float _tmpGpsAccuracyM;
            if (_cursor.isNull(_cursorIndexOfGpsAccuracyM)) {
              _tmpGpsAccuracyM = null;
            } else {
              _tmpGpsAccuracyM = _cursor.getFloat(_cursorIndexOfGpsAccuracyM);
            }
            final LocationInfo _tmpLocation = new LocationInfo(_tmpLocationName,_tmpVenueName,_tmpFloor,_tmpStandeeId,_tmpInstallationPoint,_tmpNetworkOperator,_tmpTechnicianName,_tmpLatitude,_tmpLongitude,_tmpGpsAccuracyM);
            // The location is built first and passed fourth, as in the other readers.
            _item = new TestReportEntity(_tmpId,_tmpUuid,_tmpTimestamp,_tmpLocation,_tmpOperatorName,_tmpSimSlot,_tmpNetworkType,_tmpSignalAvgDbm,_tmpSignalMinDbm,_tmpSignalMaxDbm,_tmpSignalMetric,_tmpSignalQuality,_tmpDownloadMbps,_tmpUploadMbps,_tmpPingMs,_tmpJitterMs,_tmpPacketLossPct,_tmpStabilityDurationSec,_tmpUptimePct,_tmpNetworkDrops,_tmpFailedProbes,_tmpLongestOutageSec,_tmpDnsOk,_tmpDnsMs,_tmpHttpsOk,_tmpServerResponseMs,_tmpApiReachable,_tmpApiHttpStatus,_tmpApiAvgMs,_tmpApiSuccessRatePct,_tmpVideoSuccess,_tmpVideoSizeBytes,_tmpVideoDurationMs,_tmpVideoMbps,_tmpVideoInterruptions,_tmpVideoIntegrity,_tmpVerdict,_tmpSummary,_tmpChecksJson,_tmpDetailsJson,_tmpAppVersion,_tmpDeviceModel,_tmpSyncState,_tmpRemoteId,_tmpUpdatedAt);
            _result.add(_item);
          }
          // Returns the complete list. Later writes do not update it.
          return _result;
        } finally {
          // Cursor and query are released here, even when mapping throws, because this query is
          // never re-run.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns every report whose syncState is anything other than SYNCED, in no defined order, since
  // the query has no ORDER BY. A NULL syncState would not match either, because != with NULL is
  // never true, but insert always writes a string there.
  @Override
  public Object pendingSync(final Continuation<? super List<TestReportEntity>> $completion) {
    // SYNCED is a literal in the SQL, so it must match the exact text that marks a row as done.
    final String _sql = "SELECT * FROM test_reports WHERE syncState != 'SYNCED'";
    // Zero arguments, since the filter value is part of the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // A plain one-shot read, not a transaction. Rows changed while the caller works on the list
    // are not reflected in it.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TestReportEntity>>() {
      @Override
      @NonNull
      public List<TestReportEntity> call() throws Exception {
        // Opens the cursor for this single run. It is closed and the query released in the finally
        // below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfOperatorName = CursorUtil.getColumnIndexOrThrow(_cursor, "operatorName");
          final int _cursorIndexOfSimSlot = CursorUtil.getColumnIndexOrThrow(_cursor, "simSlot");
          final int _cursorIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "networkType");
          final int _cursorIndexOfSignalAvgDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalAvgDbm");
          final int _cursorIndexOfSignalMinDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMinDbm");
          final int _cursorIndexOfSignalMaxDbm = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMaxDbm");
          final int _cursorIndexOfSignalMetric = CursorUtil.getColumnIndexOrThrow(_cursor, "signalMetric");
          final int _cursorIndexOfSignalQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "signalQuality");
          final int _cursorIndexOfDownloadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadMbps");
          final int _cursorIndexOfUploadMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadMbps");
          final int _cursorIndexOfPingMs = CursorUtil.getColumnIndexOrThrow(_cursor, "pingMs");
          final int _cursorIndexOfJitterMs = CursorUtil.getColumnIndexOrThrow(_cursor, "jitterMs");
          final int _cursorIndexOfPacketLossPct = CursorUtil.getColumnIndexOrThrow(_cursor, "packetLossPct");
          final int _cursorIndexOfStabilityDurationSec = CursorUtil.getColumnIndexOrThrow(_cursor, "stabilityDurationSec");
          final int _cursorIndexOfUptimePct = CursorUtil.getColumnIndexOrThrow(_cursor, "uptimePct");
          final int _cursorIndexOfNetworkDrops = CursorUtil.getColumnIndexOrThrow(_cursor, "networkDrops");
          final int _cursorIndexOfFailedProbes = CursorUtil.getColumnIndexOrThrow(_cursor, "failedProbes");
          final int _cursorIndexOfLongestOutageSec = CursorUtil.getColumnIndexOrThrow(_cursor, "longestOutageSec");
          final int _cursorIndexOfDnsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsOk");
          final int _cursorIndexOfDnsMs = CursorUtil.getColumnIndexOrThrow(_cursor, "dnsMs");
          final int _cursorIndexOfHttpsOk = CursorUtil.getColumnIndexOrThrow(_cursor, "httpsOk");
          final int _cursorIndexOfServerResponseMs = CursorUtil.getColumnIndexOrThrow(_cursor, "serverResponseMs");
          final int _cursorIndexOfApiReachable = CursorUtil.getColumnIndexOrThrow(_cursor, "apiReachable");
          final int _cursorIndexOfApiHttpStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "apiHttpStatus");
          final int _cursorIndexOfApiAvgMs = CursorUtil.getColumnIndexOrThrow(_cursor, "apiAvgMs");
          final int _cursorIndexOfApiSuccessRatePct = CursorUtil.getColumnIndexOrThrow(_cursor, "apiSuccessRatePct");
          final int _cursorIndexOfVideoSuccess = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSuccess");
          final int _cursorIndexOfVideoSizeBytes = CursorUtil.getColumnIndexOrThrow(_cursor, "videoSizeBytes");
          final int _cursorIndexOfVideoDurationMs = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDurationMs");
          final int _cursorIndexOfVideoMbps = CursorUtil.getColumnIndexOrThrow(_cursor, "videoMbps");
          final int _cursorIndexOfVideoInterruptions = CursorUtil.getColumnIndexOrThrow(_cursor, "videoInterruptions");
          final int _cursorIndexOfVideoIntegrity = CursorUtil.getColumnIndexOrThrow(_cursor, "videoIntegrity");
          final int _cursorIndexOfVerdict = CursorUtil.getColumnIndexOrThrow(_cursor, "verdict");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfChecksJson = CursorUtil.getColumnIndexOrThrow(_cursor, "checksJson");
          final int _cursorIndexOfDetailsJson = CursorUtil.getColumnIndexOrThrow(_cursor, "detailsJson");
          final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
          final int _cursorIndexOfDeviceModel = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceModel");
          final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncState");
          final int _cursorIndexOfRemoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteId");
          final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
          final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_locationName");
          final int _cursorIndexOfVenueName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_venueName");
          final int _cursorIndexOfFloor = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_floor");
          final int _cursorIndexOfStandeeId = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_standeeId");
          final int _cursorIndexOfInstallationPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_installationPoint");
          final int _cursorIndexOfNetworkOperator = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_networkOperator");
          final int _cursorIndexOfTechnicianName = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_technicianName");
          final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_latitude");
          final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_longitude");
          final int _cursorIndexOfGpsAccuracyM = CursorUtil.getColumnIndexOrThrow(_cursor, "loc_gpsAccuracyM");
          // Sized to the pending-row count. When nothing is pending, the result is an empty list.
          final List<TestReportEntity> _result = new ArrayList<TestReportEntity>(_cursor.getCount());
          // Maps each pending row in whatever order SQLite returns it.
          while (_cursor.moveToNext()) {
            final TestReportEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final String _tmpOperatorName;
            if (_cursor.isNull(_cursorIndexOfOperatorName)) {
              _tmpOperatorName = null;
            } else {
              _tmpOperatorName = _cursor.getString(_cursorIndexOfOperatorName);
            }
            final Integer _tmpSimSlot;
            if (_cursor.isNull(_cursorIndexOfSimSlot)) {
              _tmpSimSlot = null;
            } else {
              _tmpSimSlot = _cursor.getInt(_cursorIndexOfSimSlot);
            }
            final String _tmpNetworkType;
            _tmpNetworkType = _cursor.getString(_cursorIndexOfNetworkType);
            final Double _tmpSignalAvgDbm;
            if (_cursor.isNull(_cursorIndexOfSignalAvgDbm)) {
              _tmpSignalAvgDbm = null;
            } else {
              _tmpSignalAvgDbm = _cursor.getDouble(_cursorIndexOfSignalAvgDbm);
            }
            final Integer _tmpSignalMinDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMinDbm)) {
              _tmpSignalMinDbm = null;
            } else {
              _tmpSignalMinDbm = _cursor.getInt(_cursorIndexOfSignalMinDbm);
            }
            final Integer _tmpSignalMaxDbm;
            if (_cursor.isNull(_cursorIndexOfSignalMaxDbm)) {
              _tmpSignalMaxDbm = null;
            } else {
              _tmpSignalMaxDbm = _cursor.getInt(_cursorIndexOfSignalMaxDbm);
            }
            final String _tmpSignalMetric;
            _tmpSignalMetric = _cursor.getString(_cursorIndexOfSignalMetric);
            final String _tmpSignalQuality;
            _tmpSignalQuality = _cursor.getString(_cursorIndexOfSignalQuality);
            final Double _tmpDownloadMbps;
            if (_cursor.isNull(_cursorIndexOfDownloadMbps)) {
              _tmpDownloadMbps = null;
            } else {
              _tmpDownloadMbps = _cursor.getDouble(_cursorIndexOfDownloadMbps);
            }
            final Double _tmpUploadMbps;
            if (_cursor.isNull(_cursorIndexOfUploadMbps)) {
              _tmpUploadMbps = null;
            } else {
              _tmpUploadMbps = _cursor.getDouble(_cursorIndexOfUploadMbps);
            }
            final Double _tmpPingMs;
            if (_cursor.isNull(_cursorIndexOfPingMs)) {
              _tmpPingMs = null;
            } else {
              _tmpPingMs = _cursor.getDouble(_cursorIndexOfPingMs);
            }
            final Double _tmpJitterMs;
            if (_cursor.isNull(_cursorIndexOfJitterMs)) {
              _tmpJitterMs = null;
            } else {
              _tmpJitterMs = _cursor.getDouble(_cursorIndexOfJitterMs);
            }
            final Double _tmpPacketLossPct;
            if (_cursor.isNull(_cursorIndexOfPacketLossPct)) {
              _tmpPacketLossPct = null;
            } else {
              _tmpPacketLossPct = _cursor.getDouble(_cursorIndexOfPacketLossPct);
            }
            final Integer _tmpStabilityDurationSec;
            if (_cursor.isNull(_cursorIndexOfStabilityDurationSec)) {
              _tmpStabilityDurationSec = null;
            } else {
              _tmpStabilityDurationSec = _cursor.getInt(_cursorIndexOfStabilityDurationSec);
            }
            final Double _tmpUptimePct;
            if (_cursor.isNull(_cursorIndexOfUptimePct)) {
              _tmpUptimePct = null;
            } else {
              _tmpUptimePct = _cursor.getDouble(_cursorIndexOfUptimePct);
            }
            final Integer _tmpNetworkDrops;
            if (_cursor.isNull(_cursorIndexOfNetworkDrops)) {
              _tmpNetworkDrops = null;
            } else {
              _tmpNetworkDrops = _cursor.getInt(_cursorIndexOfNetworkDrops);
            }
            final Integer _tmpFailedProbes;
            if (_cursor.isNull(_cursorIndexOfFailedProbes)) {
              _tmpFailedProbes = null;
            } else {
              _tmpFailedProbes = _cursor.getInt(_cursorIndexOfFailedProbes);
            }
            final Integer _tmpLongestOutageSec;
            if (_cursor.isNull(_cursorIndexOfLongestOutageSec)) {
              _tmpLongestOutageSec = null;
            } else {
              _tmpLongestOutageSec = _cursor.getInt(_cursorIndexOfLongestOutageSec);
            }
            final Boolean _tmpDnsOk;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfDnsOk)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfDnsOk);
            }
            if (_tmp == null) {
              _tmpDnsOk = null;
            } else {
              _tmpDnsOk = _tmp != 0;
            }
            final Long _tmpDnsMs;
            if (_cursor.isNull(_cursorIndexOfDnsMs)) {
              _tmpDnsMs = null;
            } else {
              _tmpDnsMs = _cursor.getLong(_cursorIndexOfDnsMs);
            }
            final Boolean _tmpHttpsOk;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfHttpsOk)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfHttpsOk);
            }
            if (_tmp_1 == null) {
              _tmpHttpsOk = null;
            } else {
              _tmpHttpsOk = _tmp_1 != 0;
            }
            final Long _tmpServerResponseMs;
            if (_cursor.isNull(_cursorIndexOfServerResponseMs)) {
              _tmpServerResponseMs = null;
            } else {
              _tmpServerResponseMs = _cursor.getLong(_cursorIndexOfServerResponseMs);
            }
            final Boolean _tmpApiReachable;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfApiReachable)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfApiReachable);
            }
            if (_tmp_2 == null) {
              _tmpApiReachable = null;
            } else {
              _tmpApiReachable = _tmp_2 != 0;
            }
            final Integer _tmpApiHttpStatus;
            if (_cursor.isNull(_cursorIndexOfApiHttpStatus)) {
              _tmpApiHttpStatus = null;
            } else {
              _tmpApiHttpStatus = _cursor.getInt(_cursorIndexOfApiHttpStatus);
            }
            final Double _tmpApiAvgMs;
            if (_cursor.isNull(_cursorIndexOfApiAvgMs)) {
              _tmpApiAvgMs = null;
            } else {
              _tmpApiAvgMs = _cursor.getDouble(_cursorIndexOfApiAvgMs);
            }
            final Double _tmpApiSuccessRatePct;
            if (_cursor.isNull(_cursorIndexOfApiSuccessRatePct)) {
              _tmpApiSuccessRatePct = null;
            } else {
              _tmpApiSuccessRatePct = _cursor.getDouble(_cursorIndexOfApiSuccessRatePct);
            }
            final Boolean _tmpVideoSuccess;
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfVideoSuccess)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfVideoSuccess);
            }
            if (_tmp_3 == null) {
              _tmpVideoSuccess = null;
            } else {
              _tmpVideoSuccess = _tmp_3 != 0;
            }
            final Long _tmpVideoSizeBytes;
            if (_cursor.isNull(_cursorIndexOfVideoSizeBytes)) {
              _tmpVideoSizeBytes = null;
            } else {
              _tmpVideoSizeBytes = _cursor.getLong(_cursorIndexOfVideoSizeBytes);
            }
            final Long _tmpVideoDurationMs;
            if (_cursor.isNull(_cursorIndexOfVideoDurationMs)) {
              _tmpVideoDurationMs = null;
            } else {
              _tmpVideoDurationMs = _cursor.getLong(_cursorIndexOfVideoDurationMs);
            }
            final Double _tmpVideoMbps;
            if (_cursor.isNull(_cursorIndexOfVideoMbps)) {
              _tmpVideoMbps = null;
            } else {
              _tmpVideoMbps = _cursor.getDouble(_cursorIndexOfVideoMbps);
            }
            final Integer _tmpVideoInterruptions;
            if (_cursor.isNull(_cursorIndexOfVideoInterruptions)) {
              _tmpVideoInterruptions = null;
            } else {
              _tmpVideoInterruptions = _cursor.getInt(_cursorIndexOfVideoInterruptions);
            }
            final String _tmpVideoIntegrity;
            if (_cursor.isNull(_cursorIndexOfVideoIntegrity)) {
              _tmpVideoIntegrity = null;
            } else {
              _tmpVideoIntegrity = _cursor.getString(_cursorIndexOfVideoIntegrity);
            }
            final String _tmpVerdict;
            _tmpVerdict = _cursor.getString(_cursorIndexOfVerdict);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            final String _tmpChecksJson;
            _tmpChecksJson = _cursor.getString(_cursorIndexOfChecksJson);
            final String _tmpDetailsJson;
            _tmpDetailsJson = _cursor.getString(_cursorIndexOfDetailsJson);
            final String _tmpAppVersion;
            _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
            final String _tmpDeviceModel;
            _tmpDeviceModel = _cursor.getString(_cursorIndexOfDeviceModel);
            final String _tmpSyncState;
            // Read back exactly as stored. The WHERE clause guarantees it is not SYNCED for any
            // row in this result.
            _tmpSyncState = _cursor.getString(_cursorIndexOfSyncState);
            final String _tmpRemoteId;
            if (_cursor.isNull(_cursorIndexOfRemoteId)) {
              _tmpRemoteId = null;
            } else {
              _tmpRemoteId = _cursor.getString(_cursorIndexOfRemoteId);
            }
            final long _tmpUpdatedAt;
            _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
            final String _tmpLocationName;
            _tmpLocationName = _cursor.getString(_cursorIndexOfLocationName);
            final String _tmpVenueName;
            _tmpVenueName = _cursor.getString(_cursorIndexOfVenueName);
            final String _tmpFloor;
            _tmpFloor = _cursor.getString(_cursorIndexOfFloor);
            final String _tmpStandeeId;
            _tmpStandeeId = _cursor.getString(_cursorIndexOfStandeeId);
            final String _tmpInstallationPoint;
            _tmpInstallationPoint = _cursor.getString(_cursorIndexOfInstallationPoint);
            final String _tmpNetworkOperator;
            _tmpNetworkOperator = _cursor.getString(_cursorIndexOfNetworkOperator);
            final String _tmpTechnicianName;
            _tmpTechnicianName = _cursor.getString(_cursorIndexOfTechnicianName);
            final Double _tmpLatitude;
            if (_cursor.isNull(_cursorIndexOfLatitude)) {
              _tmpLatitude = null;
            } else {
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            }
            final Double _tmpLongitude;
            if (_cursor.isNull(_cursorIndexOfLongitude)) {
              _tmpLongitude = null;
            } else {
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            }
            final Float _tmpGpsAccuracyM;
            if (_cursor.isNull(_cursorIndexOfGpsAccuracyM)) {
              _tmpGpsAccuracyM = null;
            } else {
              _tmpGpsAccuracyM = _cursor.getFloat(_cursorIndexOfGpsAccuracyM);
            }
            final LocationInfo _tmpLocation = new LocationInfo(_tmpLocationName,_tmpVenueName,_tmpFloor,_tmpStandeeId,_tmpInstallationPoint,_tmpNetworkOperator,_tmpTechnicianName,_tmpLatitude,_tmpLongitude,_tmpGpsAccuracyM);
            // The location is passed fourth, and the constructor order differs from the column
            // list here as in every reader.
            _item = new TestReportEntity(_tmpId,_tmpUuid,_tmpTimestamp,_tmpLocation,_tmpOperatorName,_tmpSimSlot,_tmpNetworkType,_tmpSignalAvgDbm,_tmpSignalMinDbm,_tmpSignalMaxDbm,_tmpSignalMetric,_tmpSignalQuality,_tmpDownloadMbps,_tmpUploadMbps,_tmpPingMs,_tmpJitterMs,_tmpPacketLossPct,_tmpStabilityDurationSec,_tmpUptimePct,_tmpNetworkDrops,_tmpFailedProbes,_tmpLongestOutageSec,_tmpDnsOk,_tmpDnsMs,_tmpHttpsOk,_tmpServerResponseMs,_tmpApiReachable,_tmpApiHttpStatus,_tmpApiAvgMs,_tmpApiSuccessRatePct,_tmpVideoSuccess,_tmpVideoSizeBytes,_tmpVideoDurationMs,_tmpVideoMbps,_tmpVideoInterruptions,_tmpVideoIntegrity,_tmpVerdict,_tmpSummary,_tmpChecksJson,_tmpDetailsJson,_tmpAppVersion,_tmpDeviceModel,_tmpSyncState,_tmpRemoteId,_tmpUpdatedAt);
            _result.add(_item);
          }
          // Returns only the rows that were pending at query time.
          return _result;
        } finally {
          // The cursor and the one-shot query are both freed here, even when mapping fails.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Returns an empty list because no column needs a TypeConverter. Every field maps directly to a
  // long, int, double, float or string, and booleans are converted inline in bind and in the
  // readers.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
