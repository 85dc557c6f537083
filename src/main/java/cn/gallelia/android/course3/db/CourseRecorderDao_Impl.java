/*
 * Implements CourseRecorderDao. Each write runs a prepared statement inside a database
 * transaction. Each read binds its arguments into a pooled query, walks the cursor and maps every
 * row to a CourseRecorder through one shared converter. The insert, delete and delete-all
 * statements are created once in the constructor and reused on every call.
 */
package cn.gallelia.android.course3.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.gallelia.android.course3.model.bean.CourseRecorder;

import java.util.ArrayList;
import java.util.List;

public final class CourseRecorderDao_Impl implements CourseRecorderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCourseRecorder;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCourseRecorder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CourseRecorderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCourseRecorder = new EntityInsertionAdapter<CourseRecorder>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `COURSE_MODULE`(`COMPONENT_ID`,`COMPONENT_TIMES`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseRecorder value) {
        stmt.bindLong(1, value.getComponentID());
        // COMPONENT_TIMES is nullable, so a null boxed value is bound as SQL NULL; unboxing it
        // would throw a NullPointerException.
        if (value.getComponentTimes() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getComponentTimes());
        }
      }
    };
    this.__deletionAdapterOfCourseRecorder = new EntityDeletionOrUpdateAdapter<CourseRecorder>(__db) {
      @Override
      public String createQuery() {
        // The match is on the primary key only, so the other fields of the object passed in are
        // ignored.
        return "DELETE FROM `COURSE_MODULE` WHERE `COMPONENT_ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CourseRecorder value) {
        stmt.bindLong(1, value.getComponentID());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM COURSE_MODULE";
        return _query;
      }
    };
  }

  /**
   * Looks up columns by name and fills only the ones that are present, since an index of -1 means
   * the column is absent. A cursor missing a column leaves that field at its default in the new
   * CourseRecorder.
   */
  private CourseRecorder __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanCourseRecorder(
      Cursor cursor) {
    final int componentIDIndex = cursor.getColumnIndex("COMPONENT_ID");
    final int componentTimesIndex = cursor.getColumnIndex("COMPONENT_TIMES");
    final CourseRecorder _entity;
    _entity = new CourseRecorder();
    if (componentIDIndex != -1) {
      final int _tmpComponentID;
      _tmpComponentID = cursor.getInt(componentIDIndex);
      _entity.setComponentID(_tmpComponentID);
    }
    if (componentTimesIndex != -1) {
      final Integer _tmpComponentTimes;
      // A NULL in the table stays null here instead of being read as 0 by getInt.
      if (cursor.isNull(componentTimesIndex)) {
        _tmpComponentTimes = null;
      } else {
        _tmpComponentTimes = cursor.getInt(componentTimesIndex);
      }
      _entity.setComponentTimes(_tmpComponentTimes);
    }
    return _entity;
  }

  @Override
  public void delete(CourseRecorder courseRecorder) {
    // The delete runs inside a transaction, so the statement either commits or rolls back as one
    // unit.
    __db.beginTransaction();
    try {
      __deletionAdapterOfCourseRecorder.handle(courseRecorder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally, so it goes
    // back for reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void insert(CourseRecorder courseRecorder) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCourseRecorder.insert(courseRecorder);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public CourseRecorder query(int componentId) {
    final String _sql = "SELECT * FROM COURSE_MODULE WHERE COMPONENT_ID= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, componentId);
    // Only the first row is read; COMPONENT_ID is the primary key, so at most one row can match.
    final Cursor _cursor = __db.query(_statement);
    try {
      if(_cursor.moveToFirst()) {
        final CourseRecorder _result;
        _result = __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanCourseRecorder(_cursor);
        return _result;
      } else {
        return null;
      }
    } finally {
      // The cursor is closed and the pooled query released on every path, including the early
      // return of a result.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CourseRecorder> query() {
    final String _sql = "SELECT * FROM COURSE_MODULE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized to the row count. An empty table gives an empty list, not null.
      final List<CourseRecorder> _result = new ArrayList<CourseRecorder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CourseRecorder _item;
        _item = __entityCursorConverter_cnGalleliaAndroidCourse3ModelBeanCourseRecorder(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
