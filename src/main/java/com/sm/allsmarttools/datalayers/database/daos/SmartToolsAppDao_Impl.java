/*
 * Maps three tables (easy notes, event reminders and saved text-to-speech audio records) to Room
 * SQL statements and back to entity objects. The constructor builds one reusable adapter per table
 * and operation: insert and delete for all three tables, and update for notes and events. Each
 * adapter pairs a SQL string with a bind method that copies entity fields into numbered
 * placeholders. Every write method wraps a single adapter call in its own transaction on the
 * shared RoomDatabase, so a statement that throws is rolled back rather than committed. Read
 * methods acquire a pooled query, copy each cursor row into a new entity, and always close the
 * cursor and release the query in finally.
 */
package com.sm.allsmarttools.datalayers.database.daos;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;

import com.sm.allsmarttools.datalayers.database.tables.EventReminderTbl;
import com.sm.allsmarttools.datalayers.database.tables.SavedTtsAudioTbl;
import com.sm.allsmarttools.datalayers.database.tables.TblEasyNote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SmartToolsAppDao_Impl implements SmartToolsAppDao {
  // Shared database handle; every adapter is built on it and every transaction below begins and
  // ends on it.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by insertEasyNote on every call.
  private final EntityInsertionAdapter<TblEasyNote> __insertionAdapterOfTblEasyNote;

  private final EntityInsertionAdapter<EventReminderTbl> __insertionAdapterOfEventReminderTbl;

  private final EntityInsertionAdapter<SavedTtsAudioTbl> __insertionAdapterOfSavedTtsAudioTbl;

  // Delete adapters match rows by primary key alone, so only the id of the passed entity matters;
  // its other fields are ignored.
  private final EntityDeletionOrUpdateAdapter<TblEasyNote> __deletionAdapterOfTblEasyNote;

  private final EntityDeletionOrUpdateAdapter<EventReminderTbl> __deletionAdapterOfEventReminderTbl;

  private final EntityDeletionOrUpdateAdapter<SavedTtsAudioTbl> __deletionAdapterOfSavedTtsAudioTbl;

  // Update adapters exist only for notes and events, so saved audio rows can be inserted and
  // deleted through this class but not updated.
  private final EntityDeletionOrUpdateAdapter<TblEasyNote> __updateAdapterOfTblEasyNote;

  private final EntityDeletionOrUpdateAdapter<EventReminderTbl> __updateAdapterOfEventReminderTbl;

  // Only builds the adapters; no SQL runs until one of the DAO methods below is called.
  public SmartToolsAppDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTblEasyNote = new EntityInsertionAdapter<TblEasyNote>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif(?, 0) turns a note id of 0 into NULL, so 0 acts as "no id yet" and the id column
        // is left for the table to fill. Any other id, say 7, is inserted as 7, and under OR ABORT
        // an existing row 7 makes the insert fail with an exception.
        return "INSERT OR ABORT INTO `TblEasyNote` (`noteId`,`noteTitle`,`noteDescription`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final TblEasyNote entity) {
        // Placeholder 1 always receives the raw id; the nullif in the SQL, not this bind, decides
        // whether 0 becomes NULL.
        statement.bindLong(1, entity.getNoteId());
        // A null string takes its own branch, so a missing title is never passed to bindString.
        if (entity.getNoteTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNoteTitle());
        }
        if (entity.getNoteDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNoteDescription());
        }
      }
    };
    this.__insertionAdapterOfEventReminderTbl = new EntityInsertionAdapter<EventReminderTbl>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Same id rule as notes: eventId 0 becomes NULL through nullif, and a duplicate nonzero
        // eventId aborts the statement.
        return "INSERT OR ABORT INTO `EventReminderTbl` (`eventId`,`eventName`,`eventDate`,`eventNote`,`eventReminder`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final EventReminderTbl entity) {
        statement.bindLong(1, entity.getEventId());
        // Placeholders 2 to 5 follow the column list order of the INSERT; reordering either side
        // would store fields in the wrong columns.
        if (entity.getEventName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEventName());
        }
        if (entity.getEventDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEventDate());
        }
        if (entity.getEventNote() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEventNote());
        }
        if (entity.getEventReminder() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEventReminder());
        }
      }
    };
    this.__insertionAdapterOfSavedTtsAudioTbl = new EntityInsertionAdapter<SavedTtsAudioTbl>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // savedTime is bound as a string like the other text columns, which determines how the
        // ORDER BY in getAllSavedAudioFile compares rows.
        return "INSERT OR ABORT INTO `SavedTtsAudioTbl` (`savedAudioId`,`fileName`,`filePath`,`savedTime`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final SavedTtsAudioTbl entity) {
        statement.bindLong(1, entity.getSavedAudioId());
        if (entity.getFileName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFileName());
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFilePath());
        }
        if (entity.getSavedTime() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getSavedTime());
        }
      }
    };
    this.__deletionAdapterOfTblEasyNote = new EntityDeletionOrUpdateAdapter<TblEasyNote>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes at most the row whose noteId equals the entity's id. A note that was never
        // stored, or was already deleted, matches nothing, and no error is raised.
        return "DELETE FROM `TblEasyNote` WHERE `noteId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final TblEasyNote entity) {
        statement.bindLong(1, entity.getNoteId());
      }
    };
    this.__deletionAdapterOfEventReminderTbl = new EntityDeletionOrUpdateAdapter<EventReminderTbl>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `EventReminderTbl` WHERE `eventId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final EventReminderTbl entity) {
        statement.bindLong(1, entity.getEventId());
      }
    };
    this.__deletionAdapterOfSavedTtsAudioTbl = new EntityDeletionOrUpdateAdapter<SavedTtsAudioTbl>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `SavedTtsAudioTbl` WHERE `savedAudioId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final SavedTtsAudioTbl entity) {
        statement.bindLong(1, entity.getSavedAudioId());
      }
    };
    this.__updateAdapterOfTblEasyNote = new EntityDeletionOrUpdateAdapter<TblEasyNote>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The id is bound twice, once as the new value in SET and once as the WHERE key. For a
        // note with id 5 this runs SET noteId = 5 ... WHERE noteId = 5, so the key never changes,
        // and a note whose id matches no row updates nothing.
        return "UPDATE OR ABORT `TblEasyNote` SET `noteId` = ?,`noteTitle` = ?,`noteDescription` = ? WHERE `noteId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final TblEasyNote entity) {
        statement.bindLong(1, entity.getNoteId());
        if (entity.getNoteTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getNoteTitle());
        }
        if (entity.getNoteDescription() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getNoteDescription());
        }
        // Placeholder 4 is the WHERE key; it reads the same getter as placeholder 1, so the
        // entity's current id selects the row.
        statement.bindLong(4, entity.getNoteId());
      }
    };
    this.__updateAdapterOfEventReminderTbl = new EntityDeletionOrUpdateAdapter<EventReminderTbl>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Six placeholders: the five SET values in column order, then eventId again for the WHERE
        // clause.
        return "UPDATE OR ABORT `EventReminderTbl` SET `eventId` = ?,`eventName` = ?,`eventDate` = ?,`eventNote` = ?,`eventReminder` = ? WHERE `eventId` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, final EventReminderTbl entity) {
        statement.bindLong(1, entity.getEventId());
        if (entity.getEventName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getEventName());
        }
        if (entity.getEventDate() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getEventDate());
        }
        if (entity.getEventNote() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEventNote());
        }
        if (entity.getEventReminder() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getEventReminder());
        }
        // The row is chosen by the entity's current id. Changing eventId on the object before the
        // update therefore targets a different row; it does not rename the key.
        statement.bindLong(6, entity.getEventId());
      }
    };
  }

  @Override
  public void insertEasyNote(final TblEasyNote tblEasyNote) {
    // Room's guard against running this blocking call while a suspending transaction is active. It
    // runs before beginTransaction, so if it throws, no transaction has been opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTblEasyNote.insert(tblEasyNote);
      // Marks the transaction for commit only after the insert has returned; if insert throws,
      // this line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on success and on failure alike, so no transaction is left open after the method
      // returns.
      __db.endTransaction();
    }
  }

  @Override
  public long insertEvent(final EventReminderTbl eventTbl) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId yields the row id of the inserted event. The value is captured before
      // the commit mark and returned after endTransaction runs in finally.
      final long _result = __insertionAdapterOfEventReminderTbl.insertAndReturnId(eventTbl);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insetTtsAudioFile(final SavedTtsAudioTbl savedTtsAudioTbl) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike insertEvent, no id is returned, so a caller that needs the stored savedAudioId has
      // to read the rows back.
      __insertionAdapterOfSavedTtsAudioTbl.insert(savedTtsAudioTbl);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteNote(final TblEasyNote tblEasyNote) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle reports how many rows were deleted, but the count is discarded here, so callers
      // cannot tell a missing row from a deleted one.
      __deletionAdapterOfTblEasyNote.handle(tblEasyNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEvent(final EventReminderTbl eventTbl) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEventReminderTbl.handle(eventTbl);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSavedAudioFile(final SavedTtsAudioTbl savedTtsAudioTbl) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSavedTtsAudioTbl.handle(savedTtsAudioTbl);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateNote(final TblEasyNote tblEasyNote) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The updated row count is discarded as well; an id with no matching row completes silently.
      __updateAdapterOfTblEasyNote.handle(tblEasyNote);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateEvent(final EventReminderTbl eventTbl) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEventReminderTbl.handle(eventTbl);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TblEasyNote> getAllNotes() {
    // Reads every note with no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "SELECT * FROM TblEasyNote ";
    // Zero arguments. The query object comes from Room's pool, which is why the finally block
    // releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag asks for the cursor without a copy, so the cursor must stay open while rows
    // are mapped and be closed in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop. A missing column throws here
      // instead of failing on each row.
      final int _cursorIndexOfNoteId = CursorUtil.getColumnIndexOrThrow(_cursor, "noteId");
      final int _cursorIndexOfNoteTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "noteTitle");
      final int _cursorIndexOfNoteDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "noteDescription");
      // Presized to the row count; an empty table yields an empty list, never null.
      final List<TblEasyNote> _result = new ArrayList<TblEasyNote>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TblEasyNote _item;
        _item = new TblEasyNote();
        final int _tmpNoteId;
        _tmpNoteId = _cursor.getInt(_cursorIndexOfNoteId);
        _item.setNoteId(_tmpNoteId);
        final String _tmpNoteTitle;
        // Checked with isNull so that a NULL column becomes a null field on the entity.
        if (_cursor.isNull(_cursorIndexOfNoteTitle)) {
          _tmpNoteTitle = null;
        } else {
          _tmpNoteTitle = _cursor.getString(_cursorIndexOfNoteTitle);
        }
        _item.setNoteTitle(_tmpNoteTitle);
        final String _tmpNoteDescription;
        if (_cursor.isNull(_cursorIndexOfNoteDescription)) {
          _tmpNoteDescription = null;
        } else {
          _tmpNoteDescription = _cursor.getString(_cursorIndexOfNoteDescription);
        }
        _item.setNoteDescription(_tmpNoteDescription);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to the pool; both steps run even if
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EventReminderTbl> getAllEvent() {
    // Maps the same five columns as getEvent, so a change to one mapping needs the same change in
    // the other.
    final String _sql = "SELECT * FROM EventReminderTbl ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
      final int _cursorIndexOfEventNote = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNote");
      final int _cursorIndexOfEventReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "eventReminder");
      final List<EventReminderTbl> _result = new ArrayList<EventReminderTbl>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EventReminderTbl _item;
        _item = new EventReminderTbl();
        final int _tmpEventId;
        _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
        _item.setEventId(_tmpEventId);
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        _item.setEventName(_tmpEventName);
        final String _tmpEventDate;
        if (_cursor.isNull(_cursorIndexOfEventDate)) {
          _tmpEventDate = null;
        } else {
          _tmpEventDate = _cursor.getString(_cursorIndexOfEventDate);
        }
        _item.setEventDate(_tmpEventDate);
        final String _tmpEventNote;
        if (_cursor.isNull(_cursorIndexOfEventNote)) {
          _tmpEventNote = null;
        } else {
          _tmpEventNote = _cursor.getString(_cursorIndexOfEventNote);
        }
        _item.setEventNote(_tmpEventNote);
        final String _tmpEventReminder;
        if (_cursor.isNull(_cursorIndexOfEventReminder)) {
          _tmpEventReminder = null;
        } else {
          _tmpEventReminder = _cursor.getString(_cursorIndexOfEventReminder);
        }
        _item.setEventReminder(_tmpEventReminder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EventReminderTbl getEvent(final int eventId) {
    // Looks up one event by id; the id is passed as a bound parameter, not written into the SQL
    // text.
    final String _sql = "select * from EventReminderTbl where eventId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
      final int _cursorIndexOfEventDate = CursorUtil.getColumnIndexOrThrow(_cursor, "eventDate");
      final int _cursorIndexOfEventNote = CursorUtil.getColumnIndexOrThrow(_cursor, "eventNote");
      final int _cursorIndexOfEventReminder = CursorUtil.getColumnIndexOrThrow(_cursor, "eventReminder");
      final EventReminderTbl _result;
      // Only the first row is read. When no event has this id, the method returns null, so callers
      // must handle null.
      if (_cursor.moveToFirst()) {
        _result = new EventReminderTbl();
        final int _tmpEventId;
        _tmpEventId = _cursor.getInt(_cursorIndexOfEventId);
        _result.setEventId(_tmpEventId);
        final String _tmpEventName;
        if (_cursor.isNull(_cursorIndexOfEventName)) {
          _tmpEventName = null;
        } else {
          _tmpEventName = _cursor.getString(_cursorIndexOfEventName);
        }
        _result.setEventName(_tmpEventName);
        final String _tmpEventDate;
        if (_cursor.isNull(_cursorIndexOfEventDate)) {
          _tmpEventDate = null;
        } else {
          _tmpEventDate = _cursor.getString(_cursorIndexOfEventDate);
        }
        _result.setEventDate(_tmpEventDate);
        final String _tmpEventNote;
        if (_cursor.isNull(_cursorIndexOfEventNote)) {
          _tmpEventNote = null;
        } else {
          _tmpEventNote = _cursor.getString(_cursorIndexOfEventNote);
        }
        _result.setEventNote(_tmpEventNote);
        final String _tmpEventReminder;
        if (_cursor.isNull(_cursorIndexOfEventReminder)) {
          _tmpEventReminder = null;
        } else {
          _tmpEventReminder = _cursor.getString(_cursorIndexOfEventReminder);
        }
        _result.setEventReminder(_tmpEventReminder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SavedTtsAudioTbl> getAllSavedAudioFile() {
    // savedTime is sorted as stored text, so the order is lexical. "Newest first" holds only if
    // the saved text format sorts chronologically, as year-first timestamps do.
    final String _sql = "SELECT * FROM SavedTtsAudioTbl ORDER BY savedTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSavedAudioId = CursorUtil.getColumnIndexOrThrow(_cursor, "savedAudioId");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfSavedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "savedTime");
      final List<SavedTtsAudioTbl> _result = new ArrayList<SavedTtsAudioTbl>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SavedTtsAudioTbl _item;
        _item = new SavedTtsAudioTbl();
        final int _tmpSavedAudioId;
        _tmpSavedAudioId = _cursor.getInt(_cursorIndexOfSavedAudioId);
        _item.setSavedAudioId(_tmpSavedAudioId);
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpSavedTime;
        if (_cursor.isNull(_cursorIndexOfSavedTime)) {
          _tmpSavedTime = null;
        } else {
          _tmpSavedTime = _cursor.getString(_cursorIndexOfSavedTime);
        }
        _item.setSavedTime(_tmpSavedTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps to an int or a String, and neither needs a type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
