/*
 * Implements SentenceDao on a Room database for the d_sentence table. The insert and update
 * adapters bind the same eleven columns in one order. Two shared prepared statements serve
 * deleteByParentId and resetScoresByParentId, and the query methods map cursor rows to Sentence
 * objects through readSentence. Every write, and the inherited saveSentences merge, runs in its
 * own transaction, which rolls back if anything throws before setTransactionSuccessful.
 */
package cn.gallelia.android.media.dub.model.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.gallelia.android.media.dub.model.bean.Sentence;

import java.util.ArrayList;
import java.util.List;

public final class SentenceDaoImpl extends SentenceDao {
  /**
   * Database that runs every statement and transaction of this class.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSentence;

  /**
   * Builds and binds the UPDATE statement used by update, matching rows on s_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfSentence;

  /**
   * Reusable DELETE by parent; it is acquired and released on each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByParentId;

  /**
   * Reusable statement that resets score and recording for every sentence of one parent.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetScoresByParentId;

  public SentenceDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSentence = new EntityInsertionAdapter<Sentence>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL, so a Sentence that was never saved does not go
        // in with id 0. Any other id is written as given, and OR REPLACE replaces a row it
        // conflicts with.
        return "INSERT OR REPLACE INTO `d_sentence`(`s_id`,`p_id`,`s_num`,`s_english`,`s_chinese`,`s_start_position`,`s_end_position`,`s_record_url`,`s_score`,`s_low_score`,`s_offset`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sentence value) {
        // Positions follow the column list of createQuery. Nullable strings go through bindNull
        // because bindString does not take null.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        stmt.bindLong(3, value.getNum());
        if (value.getEnglish() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnglish());
        }
        if (value.getChinese() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChinese());
        }
        stmt.bindLong(6, value.getStartPosition());
        stmt.bindLong(7, value.getEndPosition());
        if (value.getRecordUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRecordUrl());
        }
        stmt.bindLong(9, value.getScore());
        stmt.bindLong(10, value.getLowScore());
        stmt.bindLong(11, value.getOffset());
      }
    };
    this.__updateAdapterOfSentence = new EntityDeletionOrUpdateAdapter<Sentence>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders: 1 to 11 set the columns and 12 is the s_id of the WHERE clause,
        // bound from the same getId as position 1.
        return "UPDATE OR ABORT `d_sentence` SET `s_id` = ?,`p_id` = ?,`s_num` = ?,`s_english` = ?,`s_chinese` = ?,`s_start_position` = ?,`s_end_position` = ?,`s_record_url` = ?,`s_score` = ?,`s_low_score` = ?,`s_offset` = ? WHERE `s_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Sentence value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        stmt.bindLong(3, value.getNum());
        if (value.getEnglish() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEnglish());
        }
        if (value.getChinese() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChinese());
        }
        stmt.bindLong(6, value.getStartPosition());
        stmt.bindLong(7, value.getEndPosition());
        if (value.getRecordUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getRecordUrl());
        }
        stmt.bindLong(9, value.getScore());
        stmt.bindLong(10, value.getLowScore());
        stmt.bindLong(11, value.getOffset());
        stmt.bindLong(12, value.getId());
      }
    };
    this.__preparedStmtOfDeleteByParentId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM d_sentence WHERE p_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfResetScoresByParentId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE d_sentence SET s_score = -1, s_record_url = \"\" WHERE p_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Sentence sentence) {
    // A throwing insert leaves the transaction unmarked, so endTransaction rolls it back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSentence.insert(sentence);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Sentence sentence) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfSentence.handle(sentence);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteByParentId(final long parentId) {
    // Removes every sentence of the parent and returns how many rows went. The statement is
    // released in finally even if the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByParentId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, parentId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByParentId.release(_stmt);
    }
  }

  @Override
  public int resetScoresByParentId(final long parentId) {
    // One statement resets all sentences of the parent, and the return value is the number of rows
    // touched. Like deleteByParentId, it releases the shared statement on every path.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetScoresByParentId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, parentId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetScoresByParentId.release(_stmt);
    }
  }

  @Override
  public void saveSentences(final List<Sentence> sentenceList) {
    // The inherited merge does one lookup and one insert or update per sentence. Holding them in
    // this outer transaction means a throw partway through leaves none of the list applied,
    // because the nested transactions of insert and update commit only with this one.
    __db.beginTransaction();
    try {
      super.saveSentences(sentenceList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Sentence> findByParentId(final long parentId) {
    // All sentences of one parent, in whatever order SQLite returns them, since the query has no
    // ORDER BY. No match gives an empty list.
    final String _sql = "SELECT * FROM d_sentence WHERE p_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Sentence> _result = new ArrayList<Sentence>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Sentence _item;
        _item = readSentence(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByParentId(final long parentId) {
    final String _sql = "SELECT count(*) FROM d_sentence WHERE p_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) returns one row even when nothing matches, so the 0 fallback only covers an empty
      // cursor.
      if(_cursor.moveToFirst()) {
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
  public Sentence findByParentAndNum(final long parentId, final int num) {
    // Only the first matching row is used. A null result is what makes saveSentences insert
    // instead of update.
    final String _sql = "SELECT * FROM d_sentence WHERE p_id = ? AND s_num = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, num);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Sentence _result;
      if(_cursor.moveToFirst()) {
        _result = readSentence(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the cursor's current row to a new Sentence, so the cursor must already be on a row. A
   * column missing from the result has index -1, and its field keeps the constructor's value.
   */
  private Sentence readSentence(final Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndex("s_id");
    final int _cursorIndexOfParentId = _cursor.getColumnIndex("p_id");
    final int _cursorIndexOfNum = _cursor.getColumnIndex("s_num");
    final int _cursorIndexOfEnglish = _cursor.getColumnIndex("s_english");
    final int _cursorIndexOfChinese = _cursor.getColumnIndex("s_chinese");
    final int _cursorIndexOfStartPosition = _cursor.getColumnIndex("s_start_position");
    final int _cursorIndexOfEndPosition = _cursor.getColumnIndex("s_end_position");
    final int _cursorIndexOfRecordUrl = _cursor.getColumnIndex("s_record_url");
    final int _cursorIndexOfScore = _cursor.getColumnIndex("s_score");
    final int _cursorIndexOfLowScore = _cursor.getColumnIndex("s_low_score");
    final int _cursorIndexOfOffset = _cursor.getColumnIndex("s_offset");
    final Sentence _item;
    _item = new Sentence();
    final long _tmpId;
    if (_cursorIndexOfId != -1) {
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      _item.setId(_tmpId);
    }
    final long _tmpParentId;
    if (_cursorIndexOfParentId != -1) {
      _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
      _item.setParentId(_tmpParentId);
    }
    final int _tmpNum;
    if (_cursorIndexOfNum != -1) {
      _tmpNum = _cursor.getInt(_cursorIndexOfNum);
      _item.setNum(_tmpNum);
    }
    final String _tmpEnglish;
    if (_cursorIndexOfEnglish != -1) {
      _tmpEnglish = _cursor.getString(_cursorIndexOfEnglish);
      _item.setEnglish(_tmpEnglish);
    }
    final String _tmpChinese;
    if (_cursorIndexOfChinese != -1) {
      _tmpChinese = _cursor.getString(_cursorIndexOfChinese);
      _item.setChinese(_tmpChinese);
    }
    final long _tmpStartPosition;
    if (_cursorIndexOfStartPosition != -1) {
      _tmpStartPosition = _cursor.getLong(_cursorIndexOfStartPosition);
      _item.setStartPosition(_tmpStartPosition);
    }
    final long _tmpEndPosition;
    if (_cursorIndexOfEndPosition != -1) {
      _tmpEndPosition = _cursor.getLong(_cursorIndexOfEndPosition);
      _item.setEndPosition(_tmpEndPosition);
    }
    final String _tmpRecordUrl;
    if (_cursorIndexOfRecordUrl != -1) {
      _tmpRecordUrl = _cursor.getString(_cursorIndexOfRecordUrl);
      _item.setRecordUrl(_tmpRecordUrl);
    }
    final int _tmpScore;
    if (_cursorIndexOfScore != -1) {
      _tmpScore = _cursor.getInt(_cursorIndexOfScore);
      _item.setScore(_tmpScore);
    }
    final int _tmpLowScore;
    if (_cursorIndexOfLowScore != -1) {
      _tmpLowScore = _cursor.getInt(_cursorIndexOfLowScore);
      _item.setLowScore(_tmpLowScore);
    }
    final long _tmpOffset;
    if (_cursorIndexOfOffset != -1) {
      _tmpOffset = _cursor.getLong(_cursorIndexOfOffset);
      _item.setOffset(_tmpOffset);
    }
    return _item;
  }
}
