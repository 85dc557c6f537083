/*
 * Implements BWAppDataBase for Room. It builds the SQLite open helper, whose delegate creates,
 * drops and validates the three tables, sets up an invalidation tracker over them, and lazily
 * creates one DAO per accessor. When the database opens, RoomOpenHelper uses the delegate either
 * to create tables in a new file or to check them after migrations. onOpen then stores the handle
 * and starts change tracking. The DAO fields are shared across threads and are published with
 * double-checked locking.
 */
package cn.gallelia.android.course3.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class BWAppDataBase_Impl extends BWAppDataBase {
  /**
   * The field is volatile so a DAO assigned inside the synchronized block is seen fully built by
   * threads that read it on the unlocked fast path.
   */
  private volatile GameResourceBeanDao _gameResourceBeanDao;

  private volatile QuickCourseDao _quickCourseDao;

  private volatile CourseRecorderDao _courseRecorderDao;

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three DELETEs share one transaction. If one statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back, so either all tables are emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GAME_RESOURCE_BEAN`");
      _db.execSQL("DELETE FROM `COURSE_QUICK`");
      _db.execSQL("DELETE FROM `COURSE_MODULE`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs in finally after the transaction has ended, so it runs even when a
      // DELETE failed. Only its side effect matters, so its cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. It is skipped when an outer transaction on this
      // connection is still open, for example when clearAllTables is called from inside another
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches tables by these names, so they have to stay the same as the names
    // created in createAllTables.
    return new InvalidationTracker(this, "GAME_RESOURCE_BEAN","COURSE_QUICK","COURSE_MODULE");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper compares this version, 5, with the version stored in the file to decide
    // whether to create the tables or run migrations.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types and NOT NULL flags here have to agree with the TableInfo entries in
        // validateMigration, or a migrated database fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GAME_RESOURCE_BEAN` (`_id` TEXT NOT NULL, `RESOURCE_ID` INTEGER NOT NULL, `SAVE_PATH` TEXT, `COUNT_LENGTH` INTEGER NOT NULL, `READ_LENGTH` INTEGER NOT NULL, `STATE_INT` INTEGER NOT NULL, `URL` TEXT, `TYPE_INT` INTEGER NOT NULL, `VERSION` TEXT, `NAME` TEXT, `MD5` TEXT, `COMPRESSED` INTEGER NOT NULL, `COMPRESSED_PATH` TEXT, `LOCAL_FILE_MD5` TEXT, `EXT_NAME_INT` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // The primary key combines _id and USERID, so the same _id can appear once for each user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `COURSE_QUICK` (`_id` INTEGER NOT NULL, `USERID` INTEGER NOT NULL, `COURSENAME` TEXT, PRIMARY KEY(`_id`, `USERID`))");
        // COMPONENT_TIMES is the only nullable INTEGER column. CourseRecorderDao_Impl handles it
        // as a boxed Integer and checks it for null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `COURSE_MODULE` (`COMPONENT_ID` INTEGER NOT NULL, `COMPONENT_TIMES` INTEGER, PRIMARY KEY(`COMPONENT_ID`))");
        // room_master_table keeps the schema identity hash in a single row. INSERT OR REPLACE
        // overwrites that row instead of adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"634b4faa11e8a2a43e8ef856cbdd094b\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the entity tables and leaves room_master_table in place. Room calls this when
        // it recreates the schema.
        _db.execSQL("DROP TABLE IF EXISTS `GAME_RESOURCE_BEAN`");
        _db.execSQL("DROP TABLE IF EXISTS `COURSE_QUICK`");
        _db.execSQL("DROP TABLE IF EXISTS `COURSE_MODULE`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the builder's RoomDatabase.Callback list. It is null when no callbacks
        // were added; otherwise each callback is notified in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and change tracking is set up on this connection before any user
        // callback sees the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsGAMERESOURCEBEAN = new HashMap<String, TableInfo.Column>(15);
        // The last Column argument is the column's 1-based position in the primary key, or 0 when
        // the column is not part of it. COURSE_QUICK below uses 1 and 2 for its two-column key.
        _columnsGAMERESOURCEBEAN.put("_id", new TableInfo.Column("_id", "TEXT", true, 1));
        _columnsGAMERESOURCEBEAN.put("RESOURCE_ID", new TableInfo.Column("RESOURCE_ID", "INTEGER", true, 0));
        _columnsGAMERESOURCEBEAN.put("SAVE_PATH", new TableInfo.Column("SAVE_PATH", "TEXT", false, 0));
        _columnsGAMERESOURCEBEAN.put("COUNT_LENGTH", new TableInfo.Column("COUNT_LENGTH", "INTEGER", true, 0));
        _columnsGAMERESOURCEBEAN.put("READ_LENGTH", new TableInfo.Column("READ_LENGTH", "INTEGER", true, 0));
        _columnsGAMERESOURCEBEAN.put("STATE_INT", new TableInfo.Column("STATE_INT", "INTEGER", true, 0));
        _columnsGAMERESOURCEBEAN.put("URL", new TableInfo.Column("URL", "TEXT", false, 0));
        _columnsGAMERESOURCEBEAN.put("TYPE_INT", new TableInfo.Column("TYPE_INT", "INTEGER", true, 0));
        _columnsGAMERESOURCEBEAN.put("VERSION", new TableInfo.Column("VERSION", "TEXT", false, 0));
        _columnsGAMERESOURCEBEAN.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
        _columnsGAMERESOURCEBEAN.put("MD5", new TableInfo.Column("MD5", "TEXT", false, 0));
        _columnsGAMERESOURCEBEAN.put("COMPRESSED", new TableInfo.Column("COMPRESSED", "INTEGER", true, 0));
        _columnsGAMERESOURCEBEAN.put("COMPRESSED_PATH", new TableInfo.Column("COMPRESSED_PATH", "TEXT", false, 0));
        _columnsGAMERESOURCEBEAN.put("LOCAL_FILE_MD5", new TableInfo.Column("LOCAL_FILE_MD5", "TEXT", false, 0));
        _columnsGAMERESOURCEBEAN.put("EXT_NAME_INT", new TableInfo.Column("EXT_NAME_INT", "INTEGER", true, 0));
        // The empty sets mean the table is expected to have no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysGAMERESOURCEBEAN = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGAMERESOURCEBEAN = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGAMERESOURCEBEAN = new TableInfo("GAME_RESOURCE_BEAN", _columnsGAMERESOURCEBEAN, _foreignKeysGAMERESOURCEBEAN, _indicesGAMERESOURCEBEAN);
        final TableInfo _existingGAMERESOURCEBEAN = TableInfo.read(_db, "GAME_RESOURCE_BEAN");
        if (! _infoGAMERESOURCEBEAN.equals(_existingGAMERESOURCEBEAN)) {
          throw new IllegalStateException("Migration didn't properly handle GAME_RESOURCE_BEAN(cn.gallelia.android.course3.model.bean.GameLocalResourceBean).\n"
                  + " Expected:\n" + _infoGAMERESOURCEBEAN + "\n"
                  + " Found:\n" + _existingGAMERESOURCEBEAN);
        }
        final HashMap<String, TableInfo.Column> _columnsCOURSEQUICK = new HashMap<String, TableInfo.Column>(3);
        _columnsCOURSEQUICK.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsCOURSEQUICK.put("USERID", new TableInfo.Column("USERID", "INTEGER", true, 2));
        _columnsCOURSEQUICK.put("COURSENAME", new TableInfo.Column("COURSENAME", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCOURSEQUICK = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCOURSEQUICK = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCOURSEQUICK = new TableInfo("COURSE_QUICK", _columnsCOURSEQUICK, _foreignKeysCOURSEQUICK, _indicesCOURSEQUICK);
        final TableInfo _existingCOURSEQUICK = TableInfo.read(_db, "COURSE_QUICK");
        if (! _infoCOURSEQUICK.equals(_existingCOURSEQUICK)) {
          throw new IllegalStateException("Migration didn't properly handle COURSE_QUICK(cn.gallelia.android.course3.model.bean.QuickCourse).\n"
                  + " Expected:\n" + _infoCOURSEQUICK + "\n"
                  + " Found:\n" + _existingCOURSEQUICK);
        }
        final HashMap<String, TableInfo.Column> _columnsCOURSEMODULE = new HashMap<String, TableInfo.Column>(2);
        _columnsCOURSEMODULE.put("COMPONENT_ID", new TableInfo.Column("COMPONENT_ID", "INTEGER", true, 1));
        _columnsCOURSEMODULE.put("COMPONENT_TIMES", new TableInfo.Column("COMPONENT_TIMES", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCOURSEMODULE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCOURSEMODULE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCOURSEMODULE = new TableInfo("COURSE_MODULE", _columnsCOURSEMODULE, _foreignKeysCOURSEMODULE, _indicesCOURSEMODULE);
        final TableInfo _existingCOURSEMODULE = TableInfo.read(_db, "COURSE_MODULE");
        if (! _infoCOURSEMODULE.equals(_existingCOURSEMODULE)) {
          throw new IllegalStateException("Migration didn't properly handle COURSE_MODULE(cn.gallelia.android.course3.model.bean.CourseRecorder).\n"
                  + " Expected:\n" + _infoCOURSEMODULE + "\n"
                  + " Found:\n" + _existingCOURSEMODULE);
        }
      }
    }, "634b4faa11e8a2a43e8ef856cbdd094b", "767bcb05351aa96e997b13efa3cec48c");
    // The helper gets the file name from the builder configuration plus the RoomOpenHelper
    // callback. The factory chosen at build time creates the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public CourseRecorderDao getCourseModuleDao() {
    if (_courseRecorderDao != null) {
      return _courseRecorderDao;
    } else {
      synchronized(this) {
        if(_courseRecorderDao == null) {
          _courseRecorderDao = new CourseRecorderDao_Impl(this);
        }
        return _courseRecorderDao;
      }
    }
  }

  @Override
  public GameResourceBeanDao getGameResourceBeanDao() {
    if (_gameResourceBeanDao != null) {
      return _gameResourceBeanDao;
    } else {
      synchronized(this) {
        if(_gameResourceBeanDao == null) {
          _gameResourceBeanDao = new GameResourceBeanDao_Impl(this);
        }
        return _gameResourceBeanDao;
      }
    }
  }

  @Override
  public QuickCourseDao getQuickCourseDao() {
    if (_quickCourseDao != null) {
      return _quickCourseDao;
    } else {
      synchronized(this) {
        if(_quickCourseDao == null) {
          _quickCourseDao = new QuickCourseDao_Impl(this);
        }
        return _quickCourseDao;
      }
    }
  }
}
