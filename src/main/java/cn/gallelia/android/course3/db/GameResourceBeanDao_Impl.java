/*
 * Stores and reads GameLocalResourceBean rows in the GAME_RESOURCE_BEAN table through Room. The
 * constructor builds an insert adapter, a delete adapter, an update adapter and a shared "delete
 * all" statement, all tied to the same RoomDatabase. Each write method runs its adapter or
 * statement inside its own transaction and commits only if that call returns normally. Each read
 * borrows a pooled RoomSQLiteQuery, runs it, and turns rows into beans through one cursor
 * converter that matches columns by name. The cursor is then closed and the query released.
 */
package cn.gallelia.android.course3.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class GameResourceBeanDao_Impl implements GameResourceBeanDao {
  /**
   * Every adapter, shared statement and query in this class works against this database, and each
   * write transaction begins and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts use INSERT OR REPLACE, so a bean whose _id already exists overwrites that row instead
   * of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfGameLocalResourceBean;

  /**
   * Deletes match on _id alone, so only the bean's id matters for removal.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfGameLocalResourceBean;

  /**
   * Writes every column of the row whose _id matches the bean.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfGameLocalResourceBean;

  /**
   * Empties the whole table. delete() acquires it and hands it back after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public GameResourceBeanDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfGameLocalResourceBean = new EntityInsertionAdapter<GameLocalResourceBean>(__db) {
      @Override
      public String createQuery() {
        // The fifteen placeholders are filled by bind below in this exact column order. A new
        // column must be added here, in bind, in the update adapter and in the cursor converter.
        return "INSERT OR REPLACE INTO `GAME_RESOURCE_BEAN`(`_id`,`RESOURCE_ID`,`SAVE_PATH`,`COUNT_LENGTH`,`READ_LENGTH`,`STATE_INT`,`URL`,`TYPE_INT`,`VERSION`,`NAME`,`MD5`,`COMPRESSED`,`COMPRESSED_PATH`,`LOCAL_FILE_MD5`,`EXT_NAME_INT`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameLocalResourceBean value) {
        // Each nullable string binds SQL NULL explicitly rather than passing null to bindString.
        // The numeric getters are bound directly.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getResourceId());
        if (value.getSavePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSavePath());
        }
        stmt.bindLong(4, value.getCountLength());
        stmt.bindLong(5, value.getReadLength());
        stmt.bindLong(6, value.getStateInt());
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        stmt.bindLong(8, value.getTypeInt());
        if (value.getVersion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVersion());
        }
        if (value.getName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getName());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMd5());
        }
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0. The converter
        // reads any nonzero value back as true.
        _tmp = value.getCompressed() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getCompressedPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCompressedPath());
        }
        if (value.getLocalFileMD5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalFileMD5());
        }
        // getFileExtInt is written to EXT_NAME_INT, the column that MigrationsManager adds with
        // default 0 when upgrading from version 1 to 2.
        stmt.bindLong(15, value.getFileExtInt());
      }
    };
    this.__deletionAdapterOfGameLocalResourceBean = new EntityDeletionOrUpdateAdapter<GameLocalResourceBean>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `GAME_RESOURCE_BEAN` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameLocalResourceBean value) {
        // With a null id the statement becomes `_id = NULL`, which matches no row in SQL, so
        // nothing is deleted.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfGameLocalResourceBean = new EntityDeletionOrUpdateAdapter<GameLocalResourceBean>(__db) {
      @Override
      public String createQuery() {
        // The SET list rewrites _id itself. Parameter 16 in the WHERE clause gets the same id, so
        // the row keeps its key. OR ABORT makes a constraint violation throw, which leaves
        // update's transaction unmarked, so it rolls back.
        return "UPDATE OR ABORT `GAME_RESOURCE_BEAN` SET `_id` = ?,`RESOURCE_ID` = ?,`SAVE_PATH` = ?,`COUNT_LENGTH` = ?,`READ_LENGTH` = ?,`STATE_INT` = ?,`URL` = ?,`TYPE_INT` = ?,`VERSION` = ?,`NAME` = ?,`MD5` = ?,`COMPRESSED` = ?,`COMPRESSED_PATH` = ?,`LOCAL_FILE_MD5` = ?,`EXT_NAME_INT` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GameLocalResourceBean value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getResourceId());
        if (value.getSavePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSavePath());
        }
        stmt.bindLong(4, value.getCountLength());
        stmt.bindLong(5, value.getReadLength());
        stmt.bindLong(6, value.getStateInt());
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        stmt.bindLong(8, value.getTypeInt());
        if (value.getVersion() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVersion());
        }
        if (value.getName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getName());
        }
        if (value.getMd5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMd5());
        }
        final int _tmp;
        _tmp = value.getCompressed() ? 1 : 0;
        stmt.bindLong(12, _tmp);
        if (value.getCompressedPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getCompressedPath());
        }
        if (value.getLocalFileMD5() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocalFileMD5());
        }
        stmt.bindLong(15, value.getFileExtInt());
        // Parameter 16 is the WHERE key. It is bound from the same getId as parameter 1, so the
        // old and new key are always equal here.
        if (value.getId() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM GAME_RESOURCE_BEAN";
        return _query;
      }
    };
  }

  /**
   * Looks up each column by name and skips any column the cursor lacks, since getColumnIndex
   * returns -1 for it. Such fields keep whatever the new bean's constructor set. Column order in
   * the result set therefore does not matter. The method reads only the current row, so the caller
   * must already have moved the cursor onto one.
   */
  private GameLocalResourceBean __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanGameLocalResourceBean(
      Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfResourceId = cursor.getColumnIndex("RESOURCE_ID");
    final int _cursorIndexOfSavePath = cursor.getColumnIndex("SAVE_PATH");
    final int _cursorIndexOfCountLength = cursor.getColumnIndex("COUNT_LENGTH");
    final int _cursorIndexOfReadLength = cursor.getColumnIndex("READ_LENGTH");
    final int _cursorIndexOfStateInt = cursor.getColumnIndex("STATE_INT");
    final int _cursorIndexOfUrl = cursor.getColumnIndex("URL");
    final int _cursorIndexOfTypeInt = cursor.getColumnIndex("TYPE_INT");
    final int _cursorIndexOfVersion = cursor.getColumnIndex("VERSION");
    final int _cursorIndexOfName = cursor.getColumnIndex("NAME");
    final int _cursorIndexOfMd5 = cursor.getColumnIndex("MD5");
    final int _cursorIndexOfCompressed = cursor.getColumnIndex("COMPRESSED");
    final int _cursorIndexOfCompressedPath = cursor.getColumnIndex("COMPRESSED_PATH");
    final int _cursorIndexOfLocalFileMD5 = cursor.getColumnIndex("LOCAL_FILE_MD5");
    final int _cursorIndexOfFileExtInt = cursor.getColumnIndex("EXT_NAME_INT");
    final GameLocalResourceBean _entity = new GameLocalResourceBean();
    if (_cursorIndexOfId!=-1) {
      final java.lang.String _tmpId;
      // getString yields null when the stored value is SQL NULL, so nullable text fields come back
      // as null.
      _tmpId = cursor.getString(_cursorIndexOfId);
      _entity.setId(_tmpId);
    }
    if (_cursorIndexOfResourceId!=-1) {
      final long _tmpResourceId;
      _tmpResourceId = cursor.getLong(_cursorIndexOfResourceId);
      _entity.setResourceId(_tmpResourceId);
    }
    if (_cursorIndexOfSavePath!=-1) {
      final java.lang.String _tmpSavePath;
      _tmpSavePath = cursor.getString(_cursorIndexOfSavePath);
      _entity.setSavePath(_tmpSavePath);
    }
    if (_cursorIndexOfCountLength!=-1) {
      final long _tmpCountLength;
      _tmpCountLength = cursor.getLong(_cursorIndexOfCountLength);
      _entity.setCountLength(_tmpCountLength);
    }
    if (_cursorIndexOfReadLength!=-1) {
      final long _tmpReadLength;
      _tmpReadLength = cursor.getLong(_cursorIndexOfReadLength);
      _entity.setReadLength(_tmpReadLength);
    }
    if (_cursorIndexOfStateInt!=-1) {
      final int _tmpStateInt;
      _tmpStateInt = cursor.getInt(_cursorIndexOfStateInt);
      _entity.setStateInt(_tmpStateInt);
    }
    if (_cursorIndexOfUrl!=-1) {
      final java.lang.String _tmpUrl;
      _tmpUrl = cursor.getString(_cursorIndexOfUrl);
      _entity.setUrl(_tmpUrl);
    }
    if (_cursorIndexOfTypeInt!=-1) {
      final int _tmpTypeInt;
      _tmpTypeInt = cursor.getInt(_cursorIndexOfTypeInt);
      _entity.setTypeInt(_tmpTypeInt);
    }
    if (_cursorIndexOfVersion!=-1) {
      final java.lang.String _tmpVersion;
      _tmpVersion = cursor.getString(_cursorIndexOfVersion);
      _entity.setVersion(_tmpVersion);
    }
    if (_cursorIndexOfName!=-1) {
      final java.lang.String _tmpName;
      _tmpName = cursor.getString(_cursorIndexOfName);
      _entity.setName(_tmpName);
    }
    if (_cursorIndexOfMd5!=-1) {
      final java.lang.String _tmpMd5;
      _tmpMd5 = cursor.getString(_cursorIndexOfMd5);
      _entity.setMd5(_tmpMd5);
    }
    if (_cursorIndexOfCompressed!=-1) {
      final boolean _tmpCompressed;
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfCompressed);
      // This reverses the 1/0 encoding used by the adapters: 1 gives true, 0 gives false, and any
      // other nonzero value also gives true.
      _tmpCompressed = _tmp != 0;
      _entity.setCompressed(_tmpCompressed);
    }
    if (_cursorIndexOfCompressedPath!=-1) {
      final java.lang.String _tmpCompressedPath;
      _tmpCompressedPath = cursor.getString(_cursorIndexOfCompressedPath);
      _entity.setCompressedPath(_tmpCompressedPath);
    }
    if (_cursorIndexOfLocalFileMD5!=-1) {
      final java.lang.String _tmpLocalFileMD5;
      _tmpLocalFileMD5 = cursor.getString(_cursorIndexOfLocalFileMD5);
      _entity.setLocalFileMD5(_tmpLocalFileMD5);
    }
    if (_cursorIndexOfFileExtInt!=-1) {
      final int _tmpFileExtInt;
      _tmpFileExtInt = cursor.getInt(_cursorIndexOfFileExtInt);
      _entity.setFileExtInt(_tmpFileExtInt);
    }
    return _entity;
  }

  @Override
  public void delete(GameLocalResourceBean local) {
    // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfGameLocalResourceBean.handle(local);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(GameLocalResourceBean local) {
    __db.beginTransaction();
    try {
      // Because of REPLACE, inserting a bean with an existing _id swaps in the new values instead
      // of raising a conflict.
      __insertionAdapterOfGameLocalResourceBean.insert(local);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<GameLocalResourceBean> locals) {
    __db.beginTransaction();
    try {
      // The whole list goes in under one transaction, so a failure on any element rolls back the
      // rows this call already wrote. An empty list commits with nothing written.
      __insertionAdapterOfGameLocalResourceBean.insert(locals);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public GameLocalResourceBean queryGameLocalResourceById(String localId) {
    // Binding a null id produces `_id=NULL`, which matches no row, so the method then returns
    // null.
    final String _sql = "SELECT * FROM GAME_RESOURCE_BEAN where _id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Only the first matching row is converted. The method returns null when the query matches
      // nothing.
      if(_cursor.moveToFirst()) {
        return __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanGameLocalResourceBean(_cursor);
      } else {
        return null;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GameLocalResourceBean queryGameLocalResourceByURL(String localUrl) {
    // Several rows may share a URL. There is no ORDER BY, so which one comes back first is not
    // fixed.
    final String _sql = "SELECT * FROM GAME_RESOURCE_BEAN where URL=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (localUrl == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localUrl);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      if(_cursor.moveToFirst()) {
        return __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanGameLocalResourceBean(_cursor);
      } else {
        return null;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public GameLocalResourceBean queryGameLocalResourceBymd5(String md5) {
    // As with the URL lookup, only the first row with this MD5 is returned. A null md5 matches
    // nothing.
    final String _sql = "SELECT * FROM GAME_RESOURCE_BEAN where MD5=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (md5 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, md5);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      if(_cursor.moveToFirst()) {
        return __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanGameLocalResourceBean(_cursor);
      } else {
        return null;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<GameLocalResourceBean> queryGameLocalResources() {
    final String _sql = "SELECT * FROM GAME_RESOURCE_BEAN";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized from the row count up front. An empty table gives an empty list, never
      // null.
      final List<GameLocalResourceBean> _result = new ArrayList<GameLocalResourceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GameLocalResourceBean _item;
        _item = __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanGameLocalResourceBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void update(GameLocalResourceBean local) {
    __db.beginTransaction();
    try {
      // A bean whose _id matches no row updates nothing and does not throw.
      __updateAdapterOfGameLocalResourceBean.handle(local);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it goes back for reuse even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }
}
