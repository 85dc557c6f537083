/*
 * Reads and writes the two offline tables through statements prepared once for each DAO instance.
 * Every write method begins a transaction, marks it successful only after its statement runs, and
 * ends it in finally, so an exception rolls the change back. Reads bind their parameters into a
 * pooled RoomSQLiteQuery, map only the first row of the cursor through a private helper, and
 * return null when no row matches. Inserts replace any row with the same id, updates find the row
 * by the entity's own id, and the game methods touch only the row whose id is 0.
 */
package cn.gallelia.android.course3.offline;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class OfflineDao_Impl implements OfflineDao {
  /**
   * Shared by every adapter and statement below, so all of them join the transactions this class
   * begins on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfGameOffline;

  private final EntityInsertionAdapter __insertionAdapterOfLessonOffline;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGameOffline;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLessonOffline;

  private final SharedSQLiteStatement __preparedStmtOfGameDelete;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public OfflineDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameOffline = new EntityInsertionAdapter<GameOffline>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes an insert with an existing id overwrite that row instead of failing.
        // Placeholder order here fixes the bind indices: checksum 1, zipName 2, id 3.
        return "INSERT OR REPLACE INTO `OFFLINE_GAME`(`checksum`,`zipName`,`id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameOffline value) {
        // The column is NOT NULL and has no default, so a null checksum bound here makes SQLite
        // reject the row rather than store it.
        if (value.getChecksum() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChecksum());
        }
        if (value.getZipName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getZipName());
        }
        // getId returns a primitive, so no null branch is needed for the id.
        stmt.bindLong(3, value.getId());
      }
    };
    this.__insertionAdapterOfLessonOffline = new EntityInsertionAdapter<LessonOffline>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `OFFLINE_LESSON`(`id`,`checksum`,`zipName`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LessonOffline value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getChecksum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChecksum());
        }
        if (value.getZipName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZipName());
        }
      }
    };
    this.__updateAdapterOfGameOffline = new EntityDeletionOrUpdateAdapter<GameOffline>(__db) {
      @Override
      public String createQuery() {
        // The id fills both the new value and the WHERE clause, so an update never changes a row's
        // key. An entity whose id matches no row updates nothing and raises no error.
        return "UPDATE OR ABORT `OFFLINE_GAME` SET `checksum` = ?,`zipName` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameOffline value) {
        if (value.getChecksum() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getChecksum());
        }
        if (value.getZipName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getZipName());
        }
        stmt.bindLong(3, value.getId());
        stmt.bindLong(4, value.getId());
      }
    };
    this.__updateAdapterOfLessonOffline = new EntityDeletionOrUpdateAdapter<LessonOffline>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `OFFLINE_LESSON` SET `id` = ?,`checksum` = ?,`zipName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LessonOffline value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getChecksum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChecksum());
        }
        if (value.getZipName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getZipName());
        }
        // Parameter 4 repeats the id for the WHERE clause; a null id binds NULL, and `id = NULL`
        // is never true in SQL, so no row is updated.
        if (value.getId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getId());
        }
      }
    };
    this.__preparedStmtOfGameDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The id is fixed at 0, so this statement has no parameters and removes at most that one
        // game row.
        final String _query = "DELETE FROM OFFLINE_GAME WHERE id = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null id is bound as NULL and matches no row, so nothing is deleted.
        final String _query = "DELETE FROM OFFLINE_LESSON WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void gameInsert(GameOffline gameOffline) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls back; a
    // successful call commits only when no outer transaction is open.
    __db.beginTransaction();
    try {
      __insertionAdapterOfGameOffline.insert(gameOffline);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(LessonOffline lessonOffline) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLessonOffline.insert(lessonOffline);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void gameUpdate(GameOffline gameOffline) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, and this method discards it, so a missing row
      // cannot be detected from here.
      __updateAdapterOfGameOffline.handle(gameOffline);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(LessonOffline lessonOffline) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLessonOffline.handle(lessonOffline);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void gameDelete() {
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even when the delete throws.
    SupportSQLiteStatement _stmt = __preparedStmtOfGameDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfGameDelete.release(_stmt);
    }
  }

  @Override
  public void delete(String id) {
    SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      if (id == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public GameOffline gameGet() {
    final String _sql = "SELECT * FROM OFFLINE_GAME WHERE id = 0";
    // The 0 is the number of bind arguments, since the id is written into the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final GameOffline _result;
      // id is the primary key, so at most one row can match; reading only the first row loses
      // nothing.
      if(_cursor.moveToFirst()) {
        _result = __gameOfflineFromCursorImpl(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns both resources on every
      // path, including when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LessonOffline get(String lessonId) {
    final String _sql = "SELECT * FROM OFFLINE_LESSON WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (lessonId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, lessonId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final LessonOffline _result;
      if(_cursor.moveToFirst()) {
        _result = __lessonOfflineFromCursorImpl(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private GameOffline __gameOfflineFromCursorImpl(Cursor _cursor) {
    final String _checksum;
    // getColumnIndex returns -1 when the result has no such column, and the field then falls back
    // to null, or 0 for the id. With SELECT * all three columns are present.
    final int _checksum_Col = _cursor.getColumnIndex("checksum");
    if (_checksum_Col != -1) {
      _checksum = _cursor.getString(_checksum_Col);
    } else {
      _checksum = null;
    }
    final String _zipName;
    final int _zipName_Col = _cursor.getColumnIndex("zipName");
    if (_zipName_Col != -1) {
      _zipName = _cursor.getString(_zipName_Col);
    } else {
      _zipName = null;
    }
    final int _id;
    final int _id_Col = _cursor.getColumnIndex("id");
    if (_id_Col != -1) {
      _id = _cursor.getInt(_id_Col);
    } else {
      _id = 0;
    }
    // The constructor takes checksum, zipName and id in that order, matching the column order of
    // the table.
    final GameOffline _result = new GameOffline(_checksum,_zipName,_id);
    return _result;
  }

  private LessonOffline __lessonOfflineFromCursorImpl(Cursor _cursor) {
    final String _id;
    final int _id_Col = _cursor.getColumnIndex("id");
    if (_id_Col != -1) {
      _id = _cursor.getString(_id_Col);
    } else {
      _id = null;
    }
    final String _checksum;
    final int _checksum_Col = _cursor.getColumnIndex("checksum");
    if (_checksum_Col != -1) {
      _checksum = _cursor.getString(_checksum_Col);
    } else {
      _checksum = null;
    }
    final String _zipName;
    final int _zipName_Col = _cursor.getColumnIndex("zipName");
    if (_zipName_Col != -1) {
      _zipName = _cursor.getString(_zipName_Col);
    } else {
      _zipName = null;
    }
    // LessonOffline takes id first and then checksum and zipName, which is a different order from
    // GameOffline.
    final LessonOffline _result = new LessonOffline(_id,_checksum,_zipName);
    return _result;
  }
}
