/*
 * Maps UserBean objects to and from the USER_BEAN table through a Room database. The constructor
 * builds three reusable statement holders on the shared database: an insert-or-replace adapter, an
 * update adapter keyed on _id, and a statement that clears the table. insert, update and delete
 * each run their statement inside a database transaction that commits only if the statement
 * returns without throwing. getAll reads every row and turns each cursor row into a bean through
 * cursorToUserBean. The column order in each bind method must match the column list in its SQL
 * string, or values land in the wrong columns.
 */
package cn.gallelia.android.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.gallelia.android.model.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

public final class UserDaoImpl implements UserBeanDao {
  private final RoomDatabase __db;

  /**
   * Binds a bean to the 12 placeholders in column-list order. Because of OR REPLACE, a row that
   * conflicts with an existing one replaces it instead of making the insert fail.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUserBean;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserBean;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public UserDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `USER_BEAN`(`_id`,`NAME`,`GENDER`,`MOBILE`,`PHOTO`,`BIRTHDAY`,`AREA`,`SIGNATURE`,`TOKEN`,`BINDER_WE_CHAT`,`WE_CHAT_NAME`,`ACCOUNT_TYPE`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Nullable fields bind NULL explicitly. Primitive fields such as gender and account type
        // are always bound as numbers.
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
        stmt.bindLong(3, value.getGender());
        if (value.getMobile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMobile());
        }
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
        if (value.getArea() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getArea());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSignature());
        }
        if (value.getToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getToken());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0. cursorToUserBean reads any
        // nonzero value back as true.
        _tmp = value.isBinderWeChat() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getWeChatName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWeChatName());
        }
        stmt.bindLong(12, value.getAccount_type());
      }
    };
    this.__updateAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // Uses the same 12 SET bindings as the insert plus a 13th placeholder for the WHERE match.
        // With OR ABORT, a constraint violation undoes this statement and throws.
        return "UPDATE OR ABORT `USER_BEAN` SET `_id` = ?,`NAME` = ?,`GENDER` = ?,`MOBILE` = ?,`PHOTO` = ?,`BIRTHDAY` = ?,`AREA` = ?,`SIGNATURE` = ?,`TOKEN` = ?,`BINDER_WE_CHAT` = ?,`WE_CHAT_NAME` = ?,`ACCOUNT_TYPE` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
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
        stmt.bindLong(3, value.getGender());
        if (value.getMobile() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMobile());
        }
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
        if (value.getArea() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getArea());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSignature());
        }
        if (value.getToken() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getToken());
        }
        final int _tmp;
        _tmp = value.isBinderWeChat() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        if (value.getWeChatName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWeChatName());
        }
        stmt.bindLong(12, value.getAccount_type());
        // The id is bound a second time for the WHERE clause. If it is null, `_id` = NULL is never
        // true in SQL, so no row is updated.
        if (value.getId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getId());
        }
      }
    };
    // This DELETE has no WHERE clause, so it removes every row of USER_BEAN.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM USER_BEAN";
        return _query;
      }
    };
  }

  @Override
  public void update(UserBean userBean) {
    // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the change
    // back. The count of updated rows that handle returns is discarded.
    __db.beginTransaction();
    try {
      __updateAdapterOfUserBean.handle(userBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(UserBean userBean) {
    __db.beginTransaction();
    try {
      // Uses the same commit-or-roll-back pattern as update: the insert is kept only if it returns
      // without throwing.
      __insertionAdapterOfUserBean.insert(userBean);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserBean> getAll() {
    final String _sql = "SELECT * FROM USER_BEAN";
    // The query takes 0 bind arguments because the SQL has no placeholders. The query object is
    // pooled, and the finally block releases it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized from the row count so it does not grow while filling. An empty table
      // yields an empty list rather than null.
      List<UserBean> _result = new ArrayList<UserBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserBean _item = cursorToUserBean(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void delete() {
    // The shared statement is acquired before the transaction and released only after
    // endTransaction. This lets later delete calls reuse it.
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

  /**
   * Each column index is looked up by name, so SELECT * works whatever the column order. A column
   * missing from the cursor gives -1, and its field keeps the value set by new UserBean(). This
   * runs once per row, so all 12 lookups repeat for every row.
   */
  private UserBean cursorToUserBean(final Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndex("_id");
    final int _cursorIndexOfName = _cursor.getColumnIndex("NAME");
    final int _cursorIndexOfGender = _cursor.getColumnIndex("GENDER");
    final int _cursorIndexOfMobile = _cursor.getColumnIndex("MOBILE");
    final int _cursorIndexOfPhoto = _cursor.getColumnIndex("PHOTO");
    final int _cursorIndexOfBirthday = _cursor.getColumnIndex("BIRTHDAY");
    final int _cursorIndexOfArea = _cursor.getColumnIndex("AREA");
    final int _cursorIndexOfSignature = _cursor.getColumnIndex("SIGNATURE");
    final int _cursorIndexOfToken = _cursor.getColumnIndex("TOKEN");
    final int _cursorIndexOfBinderWeChat = _cursor.getColumnIndex("BINDER_WE_CHAT");
    final int _cursorIndexOfWeChatName = _cursor.getColumnIndex("WE_CHAT_NAME");
    final int _cursorIndexOfAccount_type = _cursor.getColumnIndex("ACCOUNT_TYPE");
    final UserBean _result = new UserBean();
    if (_cursorIndexOfId != -1) {
      final Integer _tmp;
      // The id is boxed so a SQL NULL stays null on the bean instead of becoming 0.
      if (_cursor.isNull(_cursorIndexOfId)) {
        _tmp = null;
      } else {
        _tmp = _cursor.getInt(_cursorIndexOfId);
      }
      _result.setId(_tmp);
    }
    if(_cursorIndexOfName != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfName);
      _result.setName(_tmp);
    }
    if(_cursorIndexOfGender != -1) {
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfGender);
      _result.setGender(_tmp);
    }
    if(_cursorIndexOfMobile != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfMobile);
      _result.setMobile(_tmp);
    }
    if(_cursorIndexOfPhoto != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfPhoto);
      _result.setPhoto(_tmp);
    }
    if(_cursorIndexOfBirthday != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfBirthday);
      _result.setBirthday(_tmp);
    }
    if(_cursorIndexOfArea != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfArea);
      _result.setArea(_tmp);
    }
    if(_cursorIndexOfSignature != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfSignature);
      _result.setSignature(_tmp);
    }
    if(_cursorIndexOfToken != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfToken);
      _result.setToken(_tmp);
    }
    if(_cursorIndexOfBinderWeChat != -1) {
      final boolean _tmp;
      final int _tmp_1;
      _tmp_1 = _cursor.getInt(_cursorIndexOfBinderWeChat);
      // Any nonzero stored value maps to true: 1 gives true and 0 gives false.
      _tmp = _tmp_1 != 0;
      _result.setBinderWeChat(_tmp);
    }
    if(_cursorIndexOfWeChatName != -1) {
      final String _tmp;
      _tmp = _cursor.getString(_cursorIndexOfWeChatName);
      _result.setWeChatName(_tmp);
    }
    if(_cursorIndexOfAccount_type != -1) {
      final int _tmp;
      _tmp = _cursor.getInt(_cursorIndexOfAccount_type);
      _result.setAccount_type(_tmp);
    }
    return _result;
  }
}
