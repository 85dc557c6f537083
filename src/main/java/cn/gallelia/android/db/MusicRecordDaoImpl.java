/*
 * Implements the empty MusicRecordDao and builds three Room statement helpers in its constructor.
 * One inserts a row into MUSIC_RECORD, one deletes a row by _id, and one clears the whole table.
 * The constructor keeps none of them in a field, so no method of this class reaches them after
 * construction.
 */
package cn.gallelia.android.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import cn.gallelia.android.model.bean.MusicRecord;

public final class MusicRecordDaoImpl implements MusicRecordDao {

  public MusicRecordDaoImpl(RoomDatabase __db) {
    new EntityInsertionAdapter<MusicRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL. SQLite then assigns the next rowid to the
        // INTEGER PRIMARY KEY, so an entity whose id is 0 gets a generated key. OR ABORT makes a
        // duplicate _id fail the statement.
        return "INSERT OR ABORT INTO `MUSIC_RECORD`(`_id`,`UUID`,`TIMESTAMP`,`CV`,`COURSEID`,`LESSONID`,`LESSONCOMPONENTID`,`ALBUMID`,`TARGETID`,`TIME`,`TYPE`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicRecord value) {
        // The id is bound unconditionally because bindLong takes a primitive. Every other column
        // checks for null and binds SQL NULL instead.
        stmt.bindLong(1, value.getId());
        // Bind positions 2 to 11 follow the column order in createQuery exactly. Reordering either
        // one would write values into the wrong columns.
        if (value.getUuid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUuid());
        }

        if (value.getTimestamp() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getTimestamp());
        }

        if (value.getCv() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCv());
        }

        if (value.getCourseId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCourseId());
        }

        if (value.getLessonId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getLessonId());
        }

        if (value.getLessonComponentId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getLessonComponentId());
        }

        if (value.getAlbum_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getAlbum_id());
        }

        if (value.getTarget_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTarget_id());
        }

        if (value.getTime() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getTime());
        }

        if (value.getType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getType());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<MusicRecord>(__db) {
      @Override
      public String createQuery() {
        // The delete uses _id only, so bind needs just the entity's id at position 1.
        return "DELETE FROM `MUSIC_RECORD` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MusicRecord value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every MUSIC_RECORD row and takes no bind arguments.
        final String _query = "DELETE FROM MUSIC_RECORD";
        return _query;
      }
    };
  }
}
