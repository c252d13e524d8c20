/*
 * Stores and reads city clock rows, each holding a name, latitude, longitude, country, time zone
 * and a multi-clock selection flag, through Room. The constructor builds one insert, one delete
 * and one update adapter, each pairing a SQL string with a bind method. insertClock, deleteClock
 * and updateTableEntry each run a single adapter call inside a transaction that commits only if
 * that call returns. getAllClock and getMultipleClock turn cursor rows into new
 * TblCityLocationModel objects, the latter only for rows whose flag equals 1, while isDataExist
 * returns a single int from the first matching row. Every query closes its cursor and releases its
 * pooled statement in finally.
 */
package com.sm.allsmarttools.datalayers.database.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import com.sm.allsmarttools.datalayers.database.tables.TblCityLocationModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TimeClockDao_Impl implements TimeClockDao {
  // Shared database handle; all three adapters are built on it and every transaction below runs on
  // it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<TblCityLocationModel> __insertionAdapterOfTblCityLocationModel;

  private final EntityDeletionOrUpdateAdapter<TblCityLocationModel> __deletionAdapterOfTblCityLocationModel;

  // The update adapter rewrites every column of the matched row, not only the changed ones.
  private final EntityDeletionOrUpdateAdapter<TblCityLocationModel> __updateAdapterOfTblCityLocationModel;

  public TimeClockDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTblCityLocationModel = new EntityInsertionAdapter<TblCityLocationModel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns a clockId of 0 into NULL, so 0 means "not yet stored". A nonzero clockId
        // already in the table makes INSERT OR ABORT throw, and insertClock's transaction then
        // rolls back.
        return "INSERT OR ABORT INTO `TblCityLocationModel` (`clockId`,`cityName`,`cityLat`,`cityLong`,`countryName`,`timeZone`,`selectedForMultiClock`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final TblCityLocationModel entity) {
        statement.bindLong(1, entity.getClockId());
        if (entity.getCityName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCityName());
        }
        // Latitude and longitude are strings, bound like the text fields, so any conversion to
        // numbers happens outside this class.
        if (entity.getCityLat() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCityLat());
        }
        if (entity.getCityLong() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCityLong());
        }
        if (entity.getCountryName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCountryName());
        }
        if (entity.getTimeZone() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTimeZone());
        }
        // The flag is bound as a number with no null branch. The queries below treat exactly 1 as
        // selected, so a value such as 2 is stored but never counts as selected.
        statement.bindLong(7, entity.getSelectedForMultiClock());
      }
    };
    this.__deletionAdapterOfTblCityLocationModel = new EntityDeletionOrUpdateAdapter<TblCityLocationModel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletion keys on clockId only; a model whose id matches no row deletes nothing and
        // raises no error.
        return "DELETE FROM `TblCityLocationModel` WHERE `clockId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final TblCityLocationModel entity) {
        statement.bindLong(1, entity.getClockId());
      }
    };
    this.__updateAdapterOfTblCityLocationModel = new EntityDeletionOrUpdateAdapter<TblCityLocationModel>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Eight placeholders: seven SET values in column order, then clockId again for WHERE. A
        // clock with id 3 runs SET clockId = 3 ... WHERE clockId = 3, so the key itself never
        // changes.
        return "UPDATE OR ABORT `TblCityLocationModel` SET `clockId` = ?,`cityName` = ?,`cityLat` = ?,`cityLong` = ?,`countryName` = ?,`timeZone` = ?,`selectedForMultiClock` = ? WHERE `clockId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final TblCityLocationModel entity) {
        statement.bindLong(1, entity.getClockId());
        if (entity.getCityName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCityName());
        }
        if (entity.getCityLat() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getCityLat());
        }
        if (entity.getCityLong() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCityLong());
        }
        if (entity.getCountryName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCountryName());
        }
        if (entity.getTimeZone() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getTimeZone());
        }
        statement.bindLong(7, entity.getSelectedForMultiClock());
        // The entity's own id selects the row, so the object must carry the id it was stored
        // under.
        statement.bindLong(8, entity.getClockId());
      }
    };
  }

  @Override
  public void insertClock(final TblCityLocationModel tblCityLocationModel) {
    // Room's guard against mixing this blocking call with a suspending transaction; it throws
    // before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTblCityLocationModel.insert(tblCityLocationModel);
      // Reached only if insert returned. Otherwise endTransaction in finally rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteClock(final TblCityLocationModel tblCityLocationModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deleted row count from handle is discarded, so a missing row looks the same as a
      // deleted one.
      __deletionAdapterOfTblCityLocationModel.handle(tblCityLocationModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTableEntry(final TblCityLocationModel tblCityLocationModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Fields left null on the entity overwrite the stored values with NULL, because every column
      // is rewritten.
      __updateAdapterOfTblCityLocationModel.handle(tblCityLocationModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TblCityLocationModel> getMultipleClock() {
    // Returns only rows flagged exactly 1, sorted alphabetically by cityName. In SQLite's
    // ascending order, rows with a NULL cityName come first.
    final String _sql = "SELECT * FROM TblCityLocationModel WHERE selectedForMultiClock = 1 ORDER BY cityName ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before the loop, and throw if the table lacks one of
      // these columns.
      final int _cursorIndexOfClockId = CursorUtil.getColumnIndexOrThrow(_cursor, "clockId");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
      final int _cursorIndexOfCityLat = CursorUtil.getColumnIndexOrThrow(_cursor, "cityLat");
      final int _cursorIndexOfCityLong = CursorUtil.getColumnIndexOrThrow(_cursor, "cityLong");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
      final int _cursorIndexOfSelectedForMultiClock = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedForMultiClock");
      // Presized to the row count; when no clock is selected the result is an empty list, not
      // null.
      final List<TblCityLocationModel> _result = new ArrayList<TblCityLocationModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TblCityLocationModel _item;
        _item = new TblCityLocationModel();
        final int _tmpClockId;
        _tmpClockId = _cursor.getInt(_cursorIndexOfClockId);
        _item.setClockId(_tmpClockId);
        final String _tmpCityName;
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _tmpCityName = null;
        } else {
          _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        }
        _item.setCityName(_tmpCityName);
        final String _tmpCityLat;
        if (_cursor.isNull(_cursorIndexOfCityLat)) {
          _tmpCityLat = null;
        } else {
          _tmpCityLat = _cursor.getString(_cursorIndexOfCityLat);
        }
        _item.setCityLat(_tmpCityLat);
        final String _tmpCityLong;
        if (_cursor.isNull(_cursorIndexOfCityLong)) {
          _tmpCityLong = null;
        } else {
          _tmpCityLong = _cursor.getString(_cursorIndexOfCityLong);
        }
        _item.setCityLong(_tmpCityLong);
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.setCountryName(_tmpCountryName);
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        _item.setTimeZone(_tmpTimeZone);
        final int _tmpSelectedForMultiClock;
        // The flag is read back as a plain int with no null check, matching how it is bound on
        // insert and update.
        _tmpSelectedForMultiClock = _cursor.getInt(_cursorIndexOfSelectedForMultiClock);
        _item.setSelectedForMultiClock(_tmpSelectedForMultiClock);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isDataExist(final Integer clockId) {
    // SELECT * returns all columns, but only column 0 of the first matching row is read below.
    final String _sql = "SELECT * FROM TblCityLocationModel WHERE selectedForMultiClock = 1  AND  clockId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null clockId binds NULL, and clockId = NULL is never true in SQL, so the method then
    // always returns 0.
    if (clockId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, clockId.intValue());
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the table's first column in declaration order. The result is that column's
        // value for the first row that is both selected and matches the id, and 0 when no row
        // matches, so 0 is the "not found" signal.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TblCityLocationModel> getAllClock() {
    // No WHERE and no ORDER BY, unlike getMultipleClock, so unselected rows are included and the
    // order is unspecified.
    final String _sql = "SELECT * FROM TblCityLocationModel ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfClockId = CursorUtil.getColumnIndexOrThrow(_cursor, "clockId");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "cityName");
      final int _cursorIndexOfCityLat = CursorUtil.getColumnIndexOrThrow(_cursor, "cityLat");
      final int _cursorIndexOfCityLong = CursorUtil.getColumnIndexOrThrow(_cursor, "cityLong");
      final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
      final int _cursorIndexOfTimeZone = CursorUtil.getColumnIndexOrThrow(_cursor, "timeZone");
      final int _cursorIndexOfSelectedForMultiClock = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedForMultiClock");
      // Presized to the row count; an empty table gives an empty list.
      final List<TblCityLocationModel> _result = new ArrayList<TblCityLocationModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TblCityLocationModel _item;
        _item = new TblCityLocationModel();
        final int _tmpClockId;
        _tmpClockId = _cursor.getInt(_cursorIndexOfClockId);
        _item.setClockId(_tmpClockId);
        final String _tmpCityName;
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _tmpCityName = null;
        } else {
          _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        }
        _item.setCityName(_tmpCityName);
        final String _tmpCityLat;
        if (_cursor.isNull(_cursorIndexOfCityLat)) {
          _tmpCityLat = null;
        } else {
          _tmpCityLat = _cursor.getString(_cursorIndexOfCityLat);
        }
        _item.setCityLat(_tmpCityLat);
        final String _tmpCityLong;
        if (_cursor.isNull(_cursorIndexOfCityLong)) {
          _tmpCityLong = null;
        } else {
          _tmpCityLong = _cursor.getString(_cursorIndexOfCityLong);
        }
        _item.setCityLong(_tmpCityLong);
        final String _tmpCountryName;
        if (_cursor.isNull(_cursorIndexOfCountryName)) {
          _tmpCountryName = null;
        } else {
          _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
        }
        _item.setCountryName(_tmpCountryName);
        final String _tmpTimeZone;
        if (_cursor.isNull(_cursorIndexOfTimeZone)) {
          _tmpTimeZone = null;
        } else {
          _tmpTimeZone = _cursor.getString(_cursorIndexOfTimeZone);
        }
        _item.setTimeZone(_tmpTimeZone);
        final int _tmpSelectedForMultiClock;
        _tmpSelectedForMultiClock = _cursor.getInt(_cursorIndexOfSelectedForMultiClock);
        _item.setSelectedForMultiClock(_tmpSelectedForMultiClock);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closed and released in finally, so a mapping exception cannot leak the cursor or the
      // pooled statement.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps to an int or a String, and neither needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
