/*
 * Implements BabyDao over a RoomDatabase. The constructor prepares two reusable statements: an
 * INSERT OR REPLACE that binds every BabyBean field, and a DELETE of the whole table. insert and
 * delete each run inside their own transaction. getAll runs a fresh query and maps each cursor row
 * back to a BabyBean through cursorToBabyBean, which skips any column the cursor lacks.
 */
package cn.gallelia.android.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.gallelia.android.model.bean.BabyBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BabyDaoImpl implements BabyDao {
  private final RoomDatabase __db;

  /**
   * Raw type; its parameterized creation below binds BabyBean values.
   */
  private final EntityInsertionAdapter __insertionAdapterOfBABYBEAN;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public BabyDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBABYBEAN = new EntityInsertionAdapter<BabyBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `BABY_BEAN`(`_id`,`NAME`,`EN_NAME`,`GENDER`,`PHOTO`,`BIRTHDAY`,`SIBLING_ORDER`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BabyBean value) {
        // A null id binds NULL, which makes SQLite assign the next rowid (for example 4 when the
        // largest _id is 3). An existing id replaces that row through INSERT OR REPLACE.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getEnName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEnName());
        }
        // Gender and sibling order come from primitive getters and are always bound, which matches
        // their NOT NULL columns.
        stmt.bindLong(4, value.getGender());
        if (value.getPhoto() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPhoto());
        }
        if (value.getBirthday() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBirthday());
        }
        stmt.bindLong(7, value.getSiblingOrder());
      }
    };
    // The shared statement is compiled once and reused; a caller that finds it already in use gets
    // a new statement instead.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM BABY_BEAN";
        return _query;
      }
    };
  }

  @Override
  public void insert(BabyBean babyBean) {
    // The transaction makes the insert all-or-nothing and also notifies the invalidation tracker
    // when it ends.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBABYBEAN.insert(babyBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete() {
    // The statement is acquired before the transaction and released in finally, so it goes back to
    // the pool even when the delete throws.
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

  @Override
  public List<BabyBean> getAll() {
    final String _sql = "SELECT * FROM BABY_BEAN";
    // The query takes 0 arguments; the pooled statement must be released after the cursor closes,
    // as the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getCount sizes the list up front; an empty table yields an empty list, never null.
      final List<BabyBean> _result = new ArrayList<BabyBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final BabyBean _item = cursorToBabyBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up each column by name, and a column the cursor lacks (index -1) leaves that field at
   * its BabyBean default instead of throwing.
   */
  private BabyBean cursorToBabyBean(Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    int _cursorIndexOfName = cursor.getColumnIndex("NAME");
    int _cursorIndexOfEnName = cursor.getColumnIndex("EN_NAME");
    int _cursorIndexOfGender = cursor.getColumnIndex("GENDER");
    int _cursorIndexOfPhoto = cursor.getColumnIndex("PHOTO");
    int _cursorIndexOfBirthday = cursor.getColumnIndex("BIRTHDAY");
    int _cursorIndexOfSiblingOrder = cursor.getColumnIndex("SIBLING_ORDER");

    BabyBean babyBean = new BabyBean();
    if (_cursorIndexOfId != -1) {
      final Integer _tmpId;
      // A NULL _id stays null rather than becoming 0, since getInt would return 0 for it.
      if (cursor.isNull(_cursorIndexOfId)) {
        _tmpId = null;
      } else {
        _tmpId = cursor.getInt(_cursorIndexOfId);
      }
      babyBean.setId(_tmpId);
    }


    if (_cursorIndexOfName != -1) {
      babyBean.setName(cursor.getString(_cursorIndexOfName));
    }
    if (_cursorIndexOfEnName != -1) {
      babyBean.setEnName(cursor.getString(_cursorIndexOfEnName));
    }
    if (_cursorIndexOfGender != -1) {
      // GENDER and SIBLING_ORDER are read with getInt directly because their columns are NOT NULL.
      babyBean.setGender(cursor.getInt(_cursorIndexOfGender));
    }
    if (_cursorIndexOfPhoto != -1) {
      babyBean.setPhoto(cursor.getString(_cursorIndexOfPhoto));
    }
    if (_cursorIndexOfBirthday != -1) {
      babyBean.setBirthday(cursor.getString(_cursorIndexOfBirthday));
    }
    if (_cursorIndexOfSiblingOrder != -1) {
      babyBean.setSiblingOrder(cursor.getInt(_cursorIndexOfSiblingOrder));
    }
    return babyBean;
  }
}
