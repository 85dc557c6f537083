/*
 * Implements DubbingDao on a Room database for the dubbing table. Writes go through an
 * insert-or-replace adapter, an update adapter keyed on d_id, and a shared prepared statement that
 * sets d_status to 0. Reads run SELECT queries and turn each cursor row into a Dubbing through
 * readDubbing. Both adapters bind the same 19 columns in the same order, storing the Date through
 * DateConverters and binding SQL NULL for missing strings. Every write runs inside its own
 * beginTransaction/endTransaction pair, and saveDubbing and markReady wrap the inherited
 * DubbingDao logic in one such transaction so its writes commit or roll back together.
 */
package cn.gallelia.android.media.dub.model.data.local;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.gallelia.android.media.dub.model.bean.Dubbing;

import java.util.ArrayList;
import java.util.List;

public final class DubbingDaoImpl extends DubbingDao {
  /**
   * Database that runs every statement, query and transaction in this class.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insert, so a row that hits a
   * uniqueness conflict is replaced rather than rejected.
   */
  private final EntityInsertionAdapter __insertionAdapterOfDubbing;

  /**
   * Builds and binds the UPDATE statement used by update, which matches the stored row on the
   * Dubbing's d_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDubbing;

  /**
   * Reusable statement behind resetStatus. It is acquired on each call and released afterwards so
   * later calls can share it.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetStatus;

  public DubbingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDubbing = new EntityInsertionAdapter<Dubbing>(__db) {
      @Override
      public String createQuery() {
        // Nineteen placeholders, filled by bind below in the same column order; a column added
        // here needs a matching bind at the same position.
        return "INSERT OR REPLACE INTO `dubbing`(`d_id`,`d_name`,`d_cover`,`d_desc`,`d_degree`,`d_status`,`d_time`,`d_pv`,`d_amount`,`d_raw_url`,`d_bg_url`,`d_duration`,`d_word_count`,`d_sentence_count`,`d_res_dir`,`d_complete_id`,`d_publish_id`,`d_course_id`,`d_lesson_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dubbing value) {
        // Position n binds the n-th column of createQuery: d_id is 1, d_name is 2, and so on up to
        // d_lesson_id at 19. Object fields are null-checked first because bindString does not take
        // null, so a missing value is written as SQL NULL.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        stmt.bindLong(5, value.getDegree());
        stmt.bindLong(6, value.getStatus());
        final Long _tmp;
        // The Date is stored as a Long through DateConverters, and a null result becomes SQL NULL
        // in column 7.
        _tmp = DateConverters.toTimestamp(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getPv() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPv());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAmount());
        }
        if (value.getRawUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRawUrl());
        }
        if (value.getBgUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBgUrl());
        }
        stmt.bindLong(12, value.getDuration());
        stmt.bindLong(13, value.getWordCount());
        stmt.bindLong(14, value.getSentenceCount());
        if (value.getResDir() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getResDir());
        }
        stmt.bindLong(16, value.getCompleteId());
        stmt.bindLong(17, value.getPublishId());
        stmt.bindLong(18, value.getCourseId());
        stmt.bindLong(19, value.getLessonId());
      }
    };
    this.__updateAdapterOfDubbing = new EntityDeletionOrUpdateAdapter<Dubbing>(__db) {
      @Override
      public String createQuery() {
        // Twenty placeholders: 1 to 19 set every column and 20 is the d_id of the WHERE clause, so
        // the id column is written back with the value it already has. OR ABORT undoes this
        // statement if it breaks a constraint.
        return "UPDATE OR ABORT `dubbing` SET `d_id` = ?,`d_name` = ?,`d_cover` = ?,`d_desc` = ?,`d_degree` = ?,`d_status` = ?,`d_time` = ?,`d_pv` = ?,`d_amount` = ?,`d_raw_url` = ?,`d_bg_url` = ?,`d_duration` = ?,`d_word_count` = ?,`d_sentence_count` = ?,`d_res_dir` = ?,`d_complete_id` = ?,`d_publish_id` = ?,`d_course_id` = ?,`d_lesson_id` = ? WHERE `d_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Dubbing value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCover() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDesc());
        }
        stmt.bindLong(5, value.getDegree());
        stmt.bindLong(6, value.getStatus());
        final Long _tmp;
        _tmp = DateConverters.toTimestamp(value.getTime());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp);
        }
        if (value.getPv() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPv());
        }
        if (value.getAmount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAmount());
        }
        if (value.getRawUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRawUrl());
        }
        if (value.getBgUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getBgUrl());
        }
        stmt.bindLong(12, value.getDuration());
        stmt.bindLong(13, value.getWordCount());
        stmt.bindLong(14, value.getSentenceCount());
        if (value.getResDir() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getResDir());
        }
        stmt.bindLong(16, value.getCompleteId());
        stmt.bindLong(17, value.getPublishId());
        stmt.bindLong(18, value.getCourseId());
        stmt.bindLong(19, value.getLessonId());
        // Fills the WHERE d_id from the same getter as position 1, so an update never moves a row
        // to a different id.
        stmt.bindLong(20, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dubbing WHERE d_id = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dubbing WHERE d_status = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM dubbing";
        return _query;
      }
    };
    this.__preparedStmtOfResetStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the status column to 0 for the single id bound at position 1.
        final String _query = "UPDATE dubbing SET d_status = 0 WHERE d_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Dubbing dubbing) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // transaction back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDubbing.insert(dubbing);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final Dubbing dubbing) {
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfDubbing.handle(dubbing);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int resetStatus(final long id) {
    // The id is bound before the transaction starts. The finally block releases the statement on
    // every path, including a failed execution, so the shared statement is never left checked out.
    // The return value is the count of rows whose status was changed.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfResetStatus.release(_stmt);
    }
  }

  @Override
  public void saveDubbing(final Dubbing dubbing) {
    __db.beginTransaction();
    try {
      // Runs the inherited saveDubbing inside one transaction, so the writes it makes commit
      // together or are all rolled back if it throws.
      super.saveDubbing(dubbing);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markReady(final long id) {
    __db.beginTransaction();
    try {
      // Same wrapping as saveDubbing: the inherited markReady commits only if it returns normally.
      super.markReady(id);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Dubbing getById(final long id) {
    // Reads the first row whose d_id matches, or returns null when there is none. The cursor and
    // the pooled query are released in finally.
    final String _sql = "SELECT * FROM dubbing WHERE d_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Dubbing _result;
      // An empty cursor yields null, not an empty Dubbing.
      if(_cursor.moveToFirst()) {
        _result = readDubbing(_cursor);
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
  public List<Dubbing> getByStatus(final int status) {
    // Rows with the given status, newest d_time first. No match gives an empty list, never null.
    final String _sql = "SELECT * FROM dubbing WHERE d_status = ? ORDER BY d_time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is pre-sized with the cursor's row count.
      final List<Dubbing> _result = new ArrayList<Dubbing>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Dubbing _item;
        _item = readDubbing(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Maps the cursor's current row to a new Dubbing, so the caller must have moved the cursor onto
   * a row first. Each column is looked up by name. getColumnIndex gives -1 for a column the query
   * did not return, and that field then keeps whatever value the Dubbing constructor gave it.
   */
  private Dubbing readDubbing(final Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndex("d_id");
    final int _cursorIndexOfName = _cursor.getColumnIndex("d_name");
    final int _cursorIndexOfCover = _cursor.getColumnIndex("d_cover");
    final int _cursorIndexOfDesc = _cursor.getColumnIndex("d_desc");
    final int _cursorIndexOfDegree = _cursor.getColumnIndex("d_degree");
    final int _cursorIndexOfStatus = _cursor.getColumnIndex("d_status");
    final int _cursorIndexOfTime = _cursor.getColumnIndex("d_time");
    final int _cursorIndexOfPv = _cursor.getColumnIndex("d_pv");
    final int _cursorIndexOfAmount = _cursor.getColumnIndex("d_amount");
    final int _cursorIndexOfRawUrl = _cursor.getColumnIndex("d_raw_url");
    final int _cursorIndexOfBgUrl = _cursor.getColumnIndex("d_bg_url");
    final int _cursorIndexOfDuration = _cursor.getColumnIndex("d_duration");
    final int _cursorIndexOfWordCount = _cursor.getColumnIndex("d_word_count");
    final int _cursorIndexOfSentenceCount = _cursor.getColumnIndex("d_sentence_count");
    final int _cursorIndexOfResDir = _cursor.getColumnIndex("d_res_dir");
    final int _cursorIndexOfCompleteId = _cursor.getColumnIndex("d_complete_id");
    final int _cursorIndexOfPublishId = _cursor.getColumnIndex("d_publish_id");
    final int _cursorIndexOfCourseId = _cursor.getColumnIndex("d_course_id");
    final int _cursorIndexOfLessonId = _cursor.getColumnIndex("d_lesson_id");
    final Dubbing _item;
    _item = new Dubbing();
    final long _tmpId;
    if (_cursorIndexOfId != -1) {
      _tmpId = _cursor.getLong(_cursorIndexOfId);
      _item.setId(_tmpId);
    }
    final String _tmpName;
    if (_cursorIndexOfName != -1) {
      _tmpName = _cursor.getString(_cursorIndexOfName);
      _item.setName(_tmpName);
    }
    final String _tmpCover;
    if (_cursorIndexOfCover != -1) {
      _tmpCover = _cursor.getString(_cursorIndexOfCover);
      _item.setCover(_tmpCover);
    }
    final String _tmpDesc;
    if (_cursorIndexOfDesc != -1) {
      _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
      _item.setDesc(_tmpDesc);
    }
    final int _tmpDegree;
    if (_cursorIndexOfDegree != -1) {
      _tmpDegree = _cursor.getInt(_cursorIndexOfDegree);
      _item.setDegree(_tmpDegree);
    }
    final int _tmpStatus;
    if (_cursorIndexOfStatus != -1) {
      _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
      _item.setStatus(_tmpStatus);
    }
    final java.util.Date _tmpTime;
    final Long _tmp;
    // d_time is read as a nullable Long, so a NULL column reaches DateConverters.toDate as null
    // instead of being read as a number.
    if (_cursorIndexOfTime != -1) {
      if (_cursor.isNull(_cursorIndexOfTime)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getLong(_cursorIndexOfTime);
      }
      _tmpTime = DateConverters.toDate(_tmp);
      _item.setTime(_tmpTime);
    }
    final String _tmpPv;
    if (_cursorIndexOfPv != -1) {
      _tmpPv = _cursor.getString(_cursorIndexOfPv);
      _item.setPv(_tmpPv);
    }
    final String _tmpAmount;
    if (_cursorIndexOfAmount != -1) {
      _tmpAmount = _cursor.getString(_cursorIndexOfAmount);
      _item.setAmount(_tmpAmount);
    }
    final String _tmpRawUrl;
    if (_cursorIndexOfRawUrl != -1) {
      _tmpRawUrl = _cursor.getString(_cursorIndexOfRawUrl);
      _item.setRawUrl(_tmpRawUrl);
    }
    final String _tmpBgUrl;
    if (_cursorIndexOfBgUrl != -1) {
      _tmpBgUrl = _cursor.getString(_cursorIndexOfBgUrl);
      _item.setBgUrl(_tmpBgUrl);
    }
    final long _tmpDuration;
    if (_cursorIndexOfDuration != -1) {
      _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
      _item.setDuration(_tmpDuration);
    }
    final int _tmpWordCount;
    if (_cursorIndexOfWordCount != -1) {
      _tmpWordCount = _cursor.getInt(_cursorIndexOfWordCount);
      _item.setWordCount(_tmpWordCount);
    }
    final int _tmpSentenceCount;
    if (_cursorIndexOfSentenceCount != -1) {
      _tmpSentenceCount = _cursor.getInt(_cursorIndexOfSentenceCount);
      _item.setSentenceCount(_tmpSentenceCount);
    }
    final String _tmpResDir;
    if (_cursorIndexOfResDir != -1) {
      _tmpResDir = _cursor.getString(_cursorIndexOfResDir);
      _item.setResDir(_tmpResDir);
    }
    final long _tmpCompleteId;
    if (_cursorIndexOfCompleteId != -1) {
      _tmpCompleteId = _cursor.getLong(_cursorIndexOfCompleteId);
      _item.setCompleteId(_tmpCompleteId);
    }
    final long _tmpPublishId;
    if (_cursorIndexOfPublishId != -1) {
      _tmpPublishId = _cursor.getLong(_cursorIndexOfPublishId);
      _item.setPublishId(_tmpPublishId);
    }
    final long _tmpCourseId;
    if (_cursorIndexOfCourseId != -1) {
      _tmpCourseId = _cursor.getLong(_cursorIndexOfCourseId);
      _item.setCourseId(_tmpCourseId);
    }
    final long _tmpLessonId;
    if (_cursorIndexOfLessonId != -1) {
      _tmpLessonId = _cursor.getLong(_cursorIndexOfLessonId);
      _item.setLessonId(_tmpLessonId);
    }
    return _item;
  }
}
