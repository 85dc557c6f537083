/*
 * Concrete Room database behind DubbingDatabase. createOpenHelper supplies the SQL that creates,
 * drops and checks the dubbing and d_sentence tables, then hands it to the configured SQLite
 * helper factory, and Room calls these hooks when the file is created, opened or migrated. The two
 * DAO getters build their implementations lazily, once per database object. clearAllTables empties
 * both tables, and the invalidation tracker watches the same two tables so observers learn of
 * writes.
 */
package cn.gallelia.android.media.dub.model.data.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public final class DubbingDatabase_Impl extends DubbingDatabase {
  /**
   * Holds the cached DAO, which stays null until dubbingDao first runs; it is volatile for the
   * unsynchronized fast-path read.
   */
  private volatile DubbingDao _dubbingDao;

  private volatile SentenceDao _sentenceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(2) carries schema version 2. RoomOpenHelper compares the hash strings passed at the
    // end with the one stored in room_master_table to detect a schema that does not match this
    // code.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // d_id is a plain primary key without AUTOINCREMENT, so each row's id is supplied on
        // insert. TEXT columns and d_time may hold NULL, while the other INTEGER columns are NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dubbing` (`d_id` INTEGER NOT NULL, `d_name` TEXT, `d_cover` TEXT, `d_desc` TEXT, `d_degree` INTEGER NOT NULL, `d_status` INTEGER NOT NULL, `d_time` INTEGER, `d_pv` TEXT, `d_amount` TEXT, `d_raw_url` TEXT, `d_bg_url` TEXT, `d_duration` INTEGER NOT NULL, `d_word_count` INTEGER NOT NULL, `d_sentence_count` INTEGER NOT NULL, `d_res_dir` TEXT, `d_complete_id` INTEGER NOT NULL, `d_publish_id` INTEGER NOT NULL, `d_course_id` INTEGER NOT NULL, `d_lesson_id` INTEGER NOT NULL, PRIMARY KEY(`d_id`))");
        // s_id autoincrements, so SQLite assigns ids to new sentences.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `d_sentence` (`s_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `p_id` INTEGER NOT NULL, `s_num` INTEGER NOT NULL, `s_english` TEXT, `s_chinese` TEXT, `s_start_position` INTEGER NOT NULL, `s_end_position` INTEGER NOT NULL, `s_record_url` TEXT, `s_score` INTEGER NOT NULL, `s_low_score` INTEGER NOT NULL, `s_offset` INTEGER NOT NULL)");
        // Records the schema hash in a single fixed row with id 42, which later opens read back to
        // check the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0319a583b781e54123414435564e8d7c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `dubbing`");
        _db.execSQL("DROP TABLE IF EXISTS `d_sentence`");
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
        // mDatabase is set and the invalidation tracker is bound to this connection before any
        // user callback runs, so queries made from a callback go through a ready database.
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
        // Runs after migrations. It builds the expected layout of each table, compares it with
        // what TableInfo.read finds in the file, and throws with both descriptions on any mismatch
        // instead of running on a wrong schema.
        final HashMap<String, TableInfo.Column> _columnsDubbing = new HashMap<String, TableInfo.Column>(19);
        // The arguments are name, declared type, not-null flag and primary-key position; 1 marks
        // d_id as the first key column, and 0 means a column is not part of the key.
        _columnsDubbing.put("d_id", new TableInfo.Column("d_id", "INTEGER", true, 1));
        _columnsDubbing.put("d_name", new TableInfo.Column("d_name", "TEXT", false, 0));
        _columnsDubbing.put("d_cover", new TableInfo.Column("d_cover", "TEXT", false, 0));
        _columnsDubbing.put("d_desc", new TableInfo.Column("d_desc", "TEXT", false, 0));
        _columnsDubbing.put("d_degree", new TableInfo.Column("d_degree", "INTEGER", true, 0));
        _columnsDubbing.put("d_status", new TableInfo.Column("d_status", "INTEGER", true, 0));
        _columnsDubbing.put("d_time", new TableInfo.Column("d_time", "INTEGER", false, 0));
        _columnsDubbing.put("d_pv", new TableInfo.Column("d_pv", "TEXT", false, 0));
        _columnsDubbing.put("d_amount", new TableInfo.Column("d_amount", "TEXT", false, 0));
        _columnsDubbing.put("d_raw_url", new TableInfo.Column("d_raw_url", "TEXT", false, 0));
        _columnsDubbing.put("d_bg_url", new TableInfo.Column("d_bg_url", "TEXT", false, 0));
        _columnsDubbing.put("d_duration", new TableInfo.Column("d_duration", "INTEGER", true, 0));
        _columnsDubbing.put("d_word_count", new TableInfo.Column("d_word_count", "INTEGER", true, 0));
        _columnsDubbing.put("d_sentence_count", new TableInfo.Column("d_sentence_count", "INTEGER", true, 0));
        _columnsDubbing.put("d_res_dir", new TableInfo.Column("d_res_dir", "TEXT", false, 0));
        _columnsDubbing.put("d_complete_id", new TableInfo.Column("d_complete_id", "INTEGER", true, 0));
        _columnsDubbing.put("d_publish_id", new TableInfo.Column("d_publish_id", "INTEGER", true, 0));
        _columnsDubbing.put("d_course_id", new TableInfo.Column("d_course_id", "INTEGER", true, 0));
        _columnsDubbing.put("d_lesson_id", new TableInfo.Column("d_lesson_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDubbing = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDubbing = new HashSet<TableInfo.Index>(0);
        // No foreign keys or indices are expected, so the file must have none for the comparison
        // to pass.
        final TableInfo _infoDubbing = new TableInfo("dubbing", _columnsDubbing, _foreignKeysDubbing, _indicesDubbing);
        final TableInfo _existingDubbing = TableInfo.read(_db, "dubbing");
        if (! _infoDubbing.equals(_existingDubbing)) {
          throw new IllegalStateException("Migration didn't properly handle dubbing(cn.gallelia.android.media.dub.model.bean.Dubbing).\n"
                  + " Expected:\n" + _infoDubbing + "\n"
                  + " Found:\n" + _existingDubbing);
        }
        final HashMap<String, TableInfo.Column> _columnsDSentence = new HashMap<String, TableInfo.Column>(11);
        _columnsDSentence.put("s_id", new TableInfo.Column("s_id", "INTEGER", true, 1));
        _columnsDSentence.put("p_id", new TableInfo.Column("p_id", "INTEGER", true, 0));
        _columnsDSentence.put("s_num", new TableInfo.Column("s_num", "INTEGER", true, 0));
        _columnsDSentence.put("s_english", new TableInfo.Column("s_english", "TEXT", false, 0));
        _columnsDSentence.put("s_chinese", new TableInfo.Column("s_chinese", "TEXT", false, 0));
        _columnsDSentence.put("s_start_position", new TableInfo.Column("s_start_position", "INTEGER", true, 0));
        _columnsDSentence.put("s_end_position", new TableInfo.Column("s_end_position", "INTEGER", true, 0));
        _columnsDSentence.put("s_record_url", new TableInfo.Column("s_record_url", "TEXT", false, 0));
        _columnsDSentence.put("s_score", new TableInfo.Column("s_score", "INTEGER", true, 0));
        _columnsDSentence.put("s_low_score", new TableInfo.Column("s_low_score", "INTEGER", true, 0));
        // s_offset must be a NOT NULL INTEGER, which is what MIGRATION_1_2 adds. A version-1 file
        // upgraded without that column fails this check.
        _columnsDSentence.put("s_offset", new TableInfo.Column("s_offset", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDSentence = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDSentence = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDSentence = new TableInfo("d_sentence", _columnsDSentence, _foreignKeysDSentence, _indicesDSentence);
        final TableInfo _existingDSentence = TableInfo.read(_db, "d_sentence");
        if (! _infoDSentence.equals(_existingDSentence)) {
          throw new IllegalStateException("Migration didn't properly handle d_sentence(cn.gallelia.android.media.dub.model.bean.Sentence).\n"
                  + " Expected:\n" + _infoDSentence + "\n"
                  + " Found:\n" + _existingDSentence);
        }
      }
    }, "0319a583b781e54123414435564e8d7c", "2508ee1d4ac8eed008831da04376a0c2");
    // configuration.name is the file name given to databaseBuilder, and the callback connects the
    // delegate above to SQLite open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory in the configuration decides which helper implementation opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both entity tables are tracked, so a write through either DAO notifies observers of that
    // table.
    return new InvalidationTracker(this, "dubbing","d_sentence");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread because deleting and vacuuming block on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, if one fails,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `dubbing`");
      _db.execSQL("DELETE FROM `d_sentence`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Checkpointing the write-ahead log moves the deletions into the main file before VACUUM
      // shrinks it; the query's cursor is closed at once because its result is not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so the step is skipped when an outer
      // transaction is still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DubbingDao dubbingDao() {
    // Returns the existing DAO without locking once it has been built.
    if (_dubbingDao != null) {
      return _dubbingDao;
    } else {
      // Locks on this database object, and the second null check keeps two threads from building
      // two DAOs.
      synchronized(this) {
        if(_dubbingDao == null) {
          _dubbingDao = new DubbingDaoImpl(this);
        }
        return _dubbingDao;
      }
    }
  }

  @Override
  public SentenceDao sentenceDao() {
    // Uses the same lazy, double-checked creation as dubbingDao and locks on the same object.
    if (_sentenceDao != null) {
      return _sentenceDao;
    } else {
      synchronized(this) {
        if(_sentenceDao == null) {
          _sentenceDao = new SentenceDaoImpl(this);
        }
        return _sentenceDao;
      }
    }
  }
}
