/*
 * Carries out QuickCourseDao against the COURSE_QUICK table. Inserts and deletes each go through a
 * Room adapter inside their own transaction, which rolls back if the adapter throws. The query
 * binds the user id, walks every matching row, and maps each one through a converter that finds
 * columns by name. Rows are identified by the pair (_id, USERID), the same key the migrations to
 * versions 3 and 4 create.
 */
package cn.gallelia.android.course3.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.gallelia.android.course3.model.bean.QuickCourse;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class QuickCourseDao_Impl implements QuickCourseDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfQuickCourse;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQuickCourse;

  public QuickCourseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuickCourse = new EntityInsertionAdapter<QuickCourse>(__db) {
      @Override
      public String createQuery() {
        // REPLACE means a second insert with the same (_id, USERID) pair overwrites the stored
        // course name. For example, inserting course 7 for user 3 twice leaves one row holding the
        // later name.
        return "INSERT OR REPLACE INTO `COURSE_QUICK`(`_id`,`USERID`,`COURSENAME`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickCourse value) {
        stmt.bindLong(1, value.getCourseId());
        stmt.bindLong(2, value.getUserID());
        if (value.getCourseName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCourseName());
        }
      }
    };
    this.__deletionAdapterOfQuickCourse = new EntityDeletionOrUpdateAdapter<QuickCourse>(__db) {
      @Override
      public String createQuery() {
        // Both parts of the key must match, so only that user's row for the course is removed. The
        // course name plays no part.
        return "DELETE FROM `COURSE_QUICK` WHERE `_id` = ? AND `USERID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickCourse value) {
        stmt.bindLong(1, value.getCourseId());
        stmt.bindLong(2, value.getUserID());
      }
    };
  }

  /**
   * Columns missing from the cursor give index -1 and are skipped, so those fields keep the
   * defaults of the new QuickCourse.
   */
  private QuickCourse __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanQuickCourse(
      Cursor cursor) {
    final int _cursorIndexOfCourseId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfUserID = cursor.getColumnIndex("USERID");
    final int _cursorIndexOfCourseName = cursor.getColumnIndex("COURSENAME");
    final QuickCourse _entity = new QuickCourse();
    if (_cursorIndexOfCourseId!=-1) {
      final int _tmpCourseId;
      _tmpCourseId = cursor.getInt(_cursorIndexOfCourseId);
      _entity.setCourseId(_tmpCourseId);
    }
    if (_cursorIndexOfUserID!=-1) {
      final int _tmpUserID;
      _tmpUserID = cursor.getInt(_cursorIndexOfUserID);
      _entity.setUserID(_tmpUserID);
    }
    if (_cursorIndexOfCourseName!=-1) {
      final java.lang.String _tmpCourseName;
      _tmpCourseName = cursor.getString(_cursorIndexOfCourseName);
      _entity.setCourseName(_tmpCourseName);
    }
    return _entity;
  }

  @Override
  public void delete(QuickCourse quickCourse) {
    __db.beginTransaction();
    try {
      // If handle throws, the transaction is not marked successful and endTransaction rolls it
      // back.
      __deletionAdapterOfQuickCourse.handle(quickCourse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(QuickCourse quickCourse) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuickCourse.insert(quickCourse);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<QuickCourse> queryQuickCourses(int userId) {
    final String _sql = "SELECT * FROM COURSE_QUICK WHERE USERID= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int user id is bound as a long. A user with no rows gets an empty list.
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is presized from the row count. Rows come back in whatever order SQLite returns,
      // since there is no ORDER BY.
      final List<QuickCourse> _result = new ArrayList<QuickCourse>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuickCourse _item;
        _item = __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanQuickCourse(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
