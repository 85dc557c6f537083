/*
 * Concrete Room database for the event table. createOpenHelper wires a RoomOpenHelper whose
 * delegate creates, drops and validates the table and records the schema identity hash, then
 * builds the SQLite helper from the configuration's factory. onOpen stores the opened database and
 * starts invalidation tracking before running registered callbacks. eventDao lazily creates one
 * shared EventDaoImpl, and clearAllTables empties the table and compacts the file.
 */
package cn.gallelia.statistic.persistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked read in eventDao sees a fully published instance.
     */
    private volatile EventDao _eventDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 2 matches the declared schema version; the two hash strings let Room
        // detect on open a stored schema that differs from the one this code expects.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The columns mirror StatisticEvent; id, event_time and user_id are NOT NULL,
                // matching the non-null key and the primitive fields.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`id` TEXT NOT NULL, `sequence_id` TEXT, `event_name` TEXT, `data` TEXT, `device_ext` TEXT, `event_time` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `app_id` TEXT, `channel_id` TEXT, `timezone` INTEGER, `timezone_id` TEXT, PRIMARY KEY(`id`))");
                // The master table keeps a single row holding the identity hash, overwritten on
                // each creation, which later opens compare against.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"231e0b823585564884908b82d37fa0c7\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `event`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Registered creation callbacks run in list order; with no callbacks nothing
                // happens.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker initialized before the
                // callbacks run, so callbacks see a usable database.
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
                // Builds the expected shape of the event table: each column has its type, whether
                // it is NOT NULL, and its primary-key position, where id is 1 and 0 means the
                // column is not part of the key.
                final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(11);
                _columnsEvent.put("id", new TableInfo.Column("id", "TEXT", true, 1));
                _columnsEvent.put("sequence_id", new TableInfo.Column("sequence_id", "TEXT", false, 0));
                _columnsEvent.put("event_name", new TableInfo.Column("event_name", "TEXT", false, 0));
                _columnsEvent.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                _columnsEvent.put("device_ext", new TableInfo.Column("device_ext", "TEXT", false, 0));
                _columnsEvent.put("event_time", new TableInfo.Column("event_time", "INTEGER", true, 0));
                _columnsEvent.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
                _columnsEvent.put("app_id", new TableInfo.Column("app_id", "TEXT", false, 0));
                _columnsEvent.put("channel_id", new TableInfo.Column("channel_id", "TEXT", false, 0));
                _columnsEvent.put("timezone", new TableInfo.Column("timezone", "INTEGER", false, 0));
                _columnsEvent.put("timezone_id", new TableInfo.Column("timezone_id", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
                final TableInfo _existingEvent = TableInfo.read(_db, "event");
                // Any difference from the table read from disk, such as a missing column or
                // changed nullability, aborts opening with both descriptions in the message.
                if (! _infoEvent.equals(_existingEvent)) {
                    throw new IllegalStateException("Migration didn't properly handle event(cn.gallelia.statistic.model.Event).\n"
                            + " Expected:\n" + _infoEvent + "\n"
                            + " Found:\n" + _existingEvent);
                }
            }
        }, "231e0b823585564884908b82d37fa0c7", "85a1f91a697d60a5df3573fc642df3f4");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the event table is observed for changes.
        return new InvalidationTracker(this, "event");
    }

    @Override
    public void clearAllTables() {
        // Checks that it is not running on the main thread before touching the database.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `event`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint runs, and VACUUM runs only when no
            // outer transaction is still open, since SQLite cannot vacuum inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public EventDao eventDao() {
        // Double-checked locking: the common path skips the lock, and the recheck under the lock
        // ensures only one EventDaoImpl is created.
        if (_eventDao != null) {
            return _eventDao;
        } else {
            synchronized(this) {
                if(_eventDao == null) {
                    _eventDao = new EventDaoImpl(this);
                }
                return _eventDao;
            }
        }
    }
}
