/*
 * Implements BWAppDataBase by wiring its schema into Room's open-helper lifecycle.
 * createOpenHelper builds a RoomOpenHelper whose delegate creates the three tables on a fresh
 * file, checks them against the expected layout after migrations, and starts invalidation tracking
 * on open. The identity hash written into room_master_table must equal the one passed to
 * RoomOpenHelper, or opening an existing file fails. The DAO getters lazily build one
 * implementation each, shared by all callers of this database instance. clearAllTables empties
 * every table in one transaction and then compacts the file.
 */
package cn.gallelia.android.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class BWAppDataBase_Impl extends BWAppDataBase {
  /**
   * Each DAO field is volatile so the unsynchronized first check in its getter sees a fully built
   * object published by another thread.
   */
  private volatile UserBeanDao musicRecordDao;

  private volatile BabyDao babyDao;

  private volatile MusicRecordDao userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 15 here is the version the open helper migrates to; it matches the version in the
    // @Database annotation.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(15) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // USER_BEAN and BABY_BEAN declare _id as INTEGER with a table-level PRIMARY KEY, so SQLite
        // treats it as the rowid and fills in a new value when a row is inserted with a null _id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `USER_BEAN` (`_id` INTEGER, `NAME` TEXT, `GENDER` INTEGER NOT NULL, `MOBILE` TEXT, `PHOTO` TEXT, `BIRTHDAY` TEXT, `AREA` TEXT, `SIGNATURE` TEXT, `TOKEN` TEXT, `BINDER_WE_CHAT` INTEGER NOT NULL, `WE_CHAT_NAME` TEXT, `ACCOUNT_TYPE` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BABY_BEAN` (`_id` INTEGER, `NAME` TEXT, `EN_NAME` TEXT, `GENDER` INTEGER NOT NULL, `PHOTO` TEXT, `BIRTHDAY` TEXT, `SIBLING_ORDER` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        // AUTOINCREMENT makes SQLite never reuse a rowid, even after the row holding the largest
        // one is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MUSIC_RECORD` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `UUID` TEXT, `TIMESTAMP` INTEGER, `CV` INTEGER, `COURSEID` INTEGER, `LESSONID` INTEGER, `LESSONCOMPONENTID` INTEGER, `ALBUMID` INTEGER, `TARGETID` TEXT, `TIME` INTEGER, `TYPE` INTEGER)");
        // room_master_table holds a single row with id 42; on later opens RoomOpenHelper compares
        // its stored hash with the expected one to catch schema changes made without a version
        // bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"86ae587d21a1259b2113fc128f3832c6\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used by destructive migration. Only the three entity tables are dropped; createAllTables
        // then rebuilds them and rewrites the master row.
        _db.execSQL("DROP TABLE IF EXISTS `USER_BEAN`");
        _db.execSQL("DROP TABLE IF EXISTS `BABY_BEAN`");
        _db.execSQL("DROP TABLE IF EXISTS `MUSIC_RECORD`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new file. Callbacks come from the builder's
        // addCallback list, which may be null when none were added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialized, and the tracker is set up
        // before user callbacks run, so a callback that queries already has change tracking in
        // place.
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
        // Runs after migrations, which are supplied by DatabaseManager. Each table's expected
        // layout is rebuilt here and compared with TableInfo.read of the real table. A missing
        // column, a different type or nullability, or a changed primary key throws with both
        // layouts in the message, so a broken migration stops the open instead of leaving a
        // mismatched schema.
        final HashMap<String, TableInfo.Column> _columnsUSERBEAN = new HashMap<String, TableInfo.Column>(12);
        // The arguments are name, type, notNull and primary-key position: _id is the first (1) key
        // column and nullable (false), while 0 marks columns outside the key.
        _columnsUSERBEAN.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsUSERBEAN.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
        // GENDER, BINDER_WE_CHAT and ACCOUNT_TYPE are NOT NULL in the CREATE statement, so they
        // are expected with notNull true; a migration that adds them without NOT NULL fails this
        // check.
        _columnsUSERBEAN.put("GENDER", new TableInfo.Column("GENDER", "INTEGER", true, 0));
        _columnsUSERBEAN.put("MOBILE", new TableInfo.Column("MOBILE", "TEXT", false, 0));
        _columnsUSERBEAN.put("PHOTO", new TableInfo.Column("PHOTO", "TEXT", false, 0));
        _columnsUSERBEAN.put("BIRTHDAY", new TableInfo.Column("BIRTHDAY", "TEXT", false, 0));
        _columnsUSERBEAN.put("AREA", new TableInfo.Column("AREA", "TEXT", false, 0));
        _columnsUSERBEAN.put("SIGNATURE", new TableInfo.Column("SIGNATURE", "TEXT", false, 0));
        _columnsUSERBEAN.put("TOKEN", new TableInfo.Column("TOKEN", "TEXT", false, 0));
        _columnsUSERBEAN.put("BINDER_WE_CHAT", new TableInfo.Column("BINDER_WE_CHAT", "INTEGER", true, 0));
        _columnsUSERBEAN.put("WE_CHAT_NAME", new TableInfo.Column("WE_CHAT_NAME", "TEXT", false, 0));
        _columnsUSERBEAN.put("ACCOUNT_TYPE", new TableInfo.Column("ACCOUNT_TYPE", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUSERBEAN = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUSERBEAN = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUSERBEAN = new TableInfo("USER_BEAN", _columnsUSERBEAN, _foreignKeysUSERBEAN, _indicesUSERBEAN);
        final TableInfo _existingUSERBEAN = TableInfo.read(_db, "USER_BEAN");
        // TableInfo equality compares name, columns, foreign keys and indices; an absent table
        // reads back with no columns and so also fails the comparison.
        if (! _infoUSERBEAN.equals(_existingUSERBEAN)) {
          throw new IllegalStateException("Migration didn't properly handle USER_BEAN(cn.gallelia.android.model.bean.UserBean).\n"
                  + " Expected:\n" + _infoUSERBEAN + "\n"
                  + " Found:\n" + _existingUSERBEAN);
        }
        final HashMap<String, TableInfo.Column> _columnsBABYBEAN = new HashMap<String, TableInfo.Column>(7);
        _columnsBABYBEAN.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1));
        _columnsBABYBEAN.put("NAME", new TableInfo.Column("NAME", "TEXT", false, 0));
        _columnsBABYBEAN.put("EN_NAME", new TableInfo.Column("EN_NAME", "TEXT", false, 0));
        _columnsBABYBEAN.put("GENDER", new TableInfo.Column("GENDER", "INTEGER", true, 0));
        _columnsBABYBEAN.put("PHOTO", new TableInfo.Column("PHOTO", "TEXT", false, 0));
        _columnsBABYBEAN.put("BIRTHDAY", new TableInfo.Column("BIRTHDAY", "TEXT", false, 0));
        _columnsBABYBEAN.put("SIBLING_ORDER", new TableInfo.Column("SIBLING_ORDER", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBABYBEAN = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBABYBEAN = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBABYBEAN = new TableInfo("BABY_BEAN", _columnsBABYBEAN, _foreignKeysBABYBEAN, _indicesBABYBEAN);
        final TableInfo _existingBABYBEAN = TableInfo.read(_db, "BABY_BEAN");
        if (! _infoBABYBEAN.equals(_existingBABYBEAN)) {
          throw new IllegalStateException("Migration didn't properly handle BABY_BEAN(cn.gallelia.android.model.bean.BabyBean).\n"
                  + " Expected:\n" + _infoBABYBEAN + "\n"
                  + " Found:\n" + _existingBABYBEAN);
        }
        final HashMap<String, TableInfo.Column> _columnsMUSICRECORD = new HashMap<String, TableInfo.Column>(11);
        // Unlike the other two tables, MUSIC_RECORD's _id is declared NOT NULL, so notNull is true
        // here.
        _columnsMUSICRECORD.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsMUSICRECORD.put("UUID", new TableInfo.Column("UUID", "TEXT", false, 0));
        _columnsMUSICRECORD.put("TIMESTAMP", new TableInfo.Column("TIMESTAMP", "INTEGER", false, 0));
        _columnsMUSICRECORD.put("CV", new TableInfo.Column("CV", "INTEGER", false, 0));
        _columnsMUSICRECORD.put("COURSEID", new TableInfo.Column("COURSEID", "INTEGER", false, 0));
        _columnsMUSICRECORD.put("LESSONID", new TableInfo.Column("LESSONID", "INTEGER", false, 0));
        _columnsMUSICRECORD.put("LESSONCOMPONENTID", new TableInfo.Column("LESSONCOMPONENTID", "INTEGER", false, 0));
        _columnsMUSICRECORD.put("ALBUMID", new TableInfo.Column("ALBUMID", "INTEGER", false, 0));
        _columnsMUSICRECORD.put("TARGETID", new TableInfo.Column("TARGETID", "TEXT", false, 0));
        _columnsMUSICRECORD.put("TIME", new TableInfo.Column("TIME", "INTEGER", false, 0));
        _columnsMUSICRECORD.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMUSICRECORD = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMUSICRECORD = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMUSICRECORD = new TableInfo("MUSIC_RECORD", _columnsMUSICRECORD, _foreignKeysMUSICRECORD, _indicesMUSICRECORD);
        final TableInfo _existingMUSICRECORD = TableInfo.read(_db, "MUSIC_RECORD");
        if (! _infoMUSICRECORD.equals(_existingMUSICRECORD)) {
          throw new IllegalStateException("Migration didn't properly handle MUSIC_RECORD(cn.gallelia.android.model.bean.MusicRecord).\n"
                  + " Expected:\n" + _infoMUSICRECORD + "\n"
                  + " Found:\n" + _existingMUSICRECORD);
        }
      }
    }, "86ae587d21a1259b2113fc128f3832c6", "d412a8ec35a4fd69fabb020b963a5826");
    // The file name comes from the builder, which is "gallelia" in DatabaseManager; the open
    // callback wired in here is what runs create, migrate and validate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches only these three tables; it never observes a table that is missing from
    // this list.
    return new InvalidationTracker(this, "USER_BEAN","BABY_BEAN","MUSIC_RECORD");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, which
    // DatabaseManager does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three DELETEs share one transaction, so readers see either every table emptied or
      // none.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `USER_BEAN`");
      _db.execSQL("DELETE FROM `BABY_BEAN`");
      _db.execSQL("DELETE FROM `MUSIC_RECORD`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint copies WAL pages back into the main file so that the following VACUUM
      // can shrink it; the cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when this call was nested in a
      // caller's still-open transaction and endTransaction left it active.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public BabyDao babyDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the check
    // inside the lock keeps two threads from building two instances.
    if (babyDao != null) {
      return babyDao;
    } else {
      synchronized(this) {
        if(babyDao == null) {
          babyDao = new BabyDaoImpl(this);
        }
        return babyDao;
      }
    }
  }

  @Override
  public MusicRecordDao userDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new MusicRecordDaoImpl(this);
        }
        return userDao;
      }
    }
  }

  @Override
  public UserBeanDao musicRecordDao() {
    if (musicRecordDao != null) {
      return musicRecordDao;
    } else {
      synchronized(this) {
        if(musicRecordDao == null) {
          // The UserBeanDao returned under this name is built by UserDaoImpl.
          musicRecordDao = new UserDaoImpl(this);
        }
        return musicRecordDao;
      }
    }
  }
}
