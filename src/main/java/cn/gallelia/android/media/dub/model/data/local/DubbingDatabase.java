/*
 * Room database holding the dubbing and d_sentence tables, opened once per process through
 * getInstance. Schema version 2 adds the s_offset column to d_sentence, and MIGRATION_1_2 upgrades
 * existing version-1 files in place without losing rows.
 */
package cn.gallelia.android.media.dub.model.data.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import cn.gallelia.android.media.dub.model.bean.Dubbing;
import cn.gallelia.android.media.dub.model.bean.Sentence;

@Database(version = 2, entities = {Dubbing.class, Sentence.class}, exportSchema = false)
public abstract class DubbingDatabase extends RoomDatabase {

    public abstract DubbingDao dubbingDao();

    public abstract SentenceDao sentenceDao();

    // This field is volatile so that the unlocked read in getInstance sees a fully built database.
    private static volatile DubbingDatabase instance;

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A NOT NULL column needs a default for rows that already exist, so 0 fills them.
            database.execSQL("ALTER TABLE d_sentence ADD COLUMN s_offset INTEGER NOT NULL DEFAULT 0");
        }
    };


    // The unlocked check skips synchronization after the first call, and the second check stops
    // two racing threads from each building a database. The application context is used so the
    // singleton does not hold a shorter-lived context.
    public static DubbingDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DubbingDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            DubbingDatabase.class, "dubbing")
                            .addMigrations(MIGRATION_1_2)
                            .build();
                }
            }
        }
        return instance;
    }

}
