/*
 * Stores offline download records in two SQLite tables, each with a checksum and a zip name:
 * OFFLINE_GAME keyed by an integer id and OFFLINE_LESSON keyed by a text id. createOpenHelper
 * builds a RoomOpenHelper whose delegate creates, drops and validates both tables and passes
 * create and open events on to any registered callbacks. createInvalidationTracker watches the
 * same two tables, and clearAllTables empties them. The DAO is built lazily, at most once per
 * database instance.
 */
package cn.gallelia.android.course3.offline;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class OfflineDB_Impl extends OfflineDB {
  /**
   * Volatile so that the unsynchronized first read in offlineDao sees an instance that was fully
   * constructed inside the synchronized block.
   */
  private volatile OfflineDao _offlineDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version that the helper compares with the version stored in the database
    // file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OFFLINE_GAME` (`checksum` TEXT NOT NULL, `zipName` TEXT NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OFFLINE_LESSON` (`id` TEXT NOT NULL, `checksum` TEXT NOT NULL, `zipName` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Row 42 of room_master_table holds the identity hash. It must equal the first hash string
        // passed to RoomOpenHelper below, or a later open treats the schema as mismatched.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9e5f8107f0cf8c421d209a82be4f6c44\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `OFFLINE_GAME`");
        _db.execSQL("DROP TABLE IF EXISTS `OFFLINE_LESSON`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker and the callbacks run, so both
        // can use it during onOpen.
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
        // In each expected column, true means NOT NULL and the last argument is the primary-key
        // position: 1 for id, 0 for the other columns. This mirrors the CREATE statements in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsGameOffline = new HashMap<String, TableInfo.Column>(3);
        _columnsGameOffline.put("checksum", new TableInfo.Column("checksum", "TEXT", true, 0));
        _columnsGameOffline.put("zipName", new TableInfo.Column("zipName", "TEXT", true, 0));
        _columnsGameOffline.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGameOffline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGameOffline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGameOffline = new TableInfo("OFFLINE_GAME", _columnsGameOffline, _foreignKeysGameOffline, _indicesGameOffline);
        final TableInfo _existingGameOffline = TableInfo.read(_db, "OFFLINE_GAME");
        // Any difference in columns, types, nullability, foreign keys or indices fails the open,
        // and the message shows both the expected and the found schema.
        if (! _infoGameOffline.equals(_existingGameOffline)) {
          throw new IllegalStateException("Migration didn't properly handle OFFLINE_GAME(cn.gallelia.android.course3.offline.GameOffline).\n"
                  + " Expected:\n" + _infoGameOffline + "\n"
                  + " Found:\n" + _existingGameOffline);
        }
        final HashMap<String, TableInfo.Column> _columnsLessonOffline = new HashMap<String, TableInfo.Column>(3);
        _columnsLessonOffline.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsLessonOffline.put("checksum", new TableInfo.Column("checksum", "TEXT", true, 0));
        _columnsLessonOffline.put("zipName", new TableInfo.Column("zipName", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLessonOffline = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLessonOffline = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLessonOffline = new TableInfo("OFFLINE_LESSON", _columnsLessonOffline, _foreignKeysLessonOffline, _indicesLessonOffline);
        final TableInfo _existingLessonOffline = TableInfo.read(_db, "OFFLINE_LESSON");
        if (! _infoLessonOffline.equals(_existingLessonOffline)) {
          throw new IllegalStateException("Migration didn't properly handle OFFLINE_LESSON(cn.gallelia.android.course3.offline.LessonOffline).\n"
                  + " Expected:\n" + _infoLessonOffline + "\n"
                  + " Found:\n" + _existingLessonOffline);
        }
      }
    }, "9e5f8107f0cf8c421d209a82be4f6c44", "41363a043a44c4fe68c9174834c5c434");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above; writes to a table missing from this list
    // would never notify observers.
    return new InvalidationTracker(this, "OFFLINE_GAME","OFFLINE_LESSON");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because both deletes plus VACUUM block on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables end up empty or neither changes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OFFLINE_GAME`");
      _db.execSQL("DELETE FROM `OFFLINE_LESSON`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves pending pages into the main file before VACUUM compacts it.
      // VACUUM is skipped when the caller still holds an outer transaction, since SQLite rejects
      // VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OfflineDao offlineDao() {
    // Double-checked locking: the fast path skips synchronization once the DAO exists, and the
    // second null check inside the lock stops two threads from each building one.
    if (_offlineDao != null) {
      return _offlineDao;
    } else {
      synchronized(this) {
        if(_offlineDao == null) {
          _offlineDao = new OfflineDao_Impl(this);
        }
        return _offlineDao;
      }
    }
  }
}
