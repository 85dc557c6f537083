/*
 * Provides four Room Migration objects that raise the schema one version at a time from 1 to 5.
 * Each object delegates to a private method that runs its SQL inside its own transaction. The
 * package-private getters return these objects so they can be registered together. An upgrade from
 * 1 to 5 then runs all four steps in version order.
 */
package cn.gallelia.android.course3.db;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public class MigrationsManager {
    //数据库升级
    private Migration From1_TO_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            migrateBaby12(database);
        }
    };

    private Migration From2_TO_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            migrateBaby23(database);
        }
    };

    private Migration From3_TO_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            migrateBaby34(database);
        }
    };

    private Migration From4_TO_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            migrateBaby45(database);
        }
    };

    /**
     * 增加拓展名字段
     *
     * @param database 旧数据库
     */
    private void migrateBaby12(SupportSQLiteDatabase database) {
        try {
            database.beginTransaction();
            // SQLite requires a default when a NOT NULL column is added with ALTER TABLE. Existing
            // rows get 0 here.
            database.execSQL("ALTER TABLE GAME_RESOURCE_BEAN ADD COLUMN EXT_NAME_INT INTEGER NOT NULL DEFAULT 0");
            database.setTransactionSuccessful();
        } finally {
            if (null != database) {
                database.endTransaction();
            }
        }
    }

    private void migrateBaby23(SupportSQLiteDatabase database) {
        try {
            database.beginTransaction();
            // The composite key (_id, USERID) lets one course id appear once per user. IF NOT
            // EXISTS leaves an existing table as it is.
            database.execSQL("CREATE TABLE IF NOT EXISTS `COURSE_QUICK` (`_id` INTEGER NOT NULL, `COURSENAME` TEXT,`USERID` INTEGER NOT NULL,PRIMARY KEY(`_id`, `USERID`))");
            database.setTransactionSuccessful();
        } finally {
            if (null != database) {
                database.endTransaction();
            }
        }
    }

    private void migrateBaby34(SupportSQLiteDatabase database) {
        try {
            database.beginTransaction();
            // Dropping first makes the following CREATE always build the table with this schema,
            // even if one already existed. Any rows it held are discarded.
            database.execSQL("DROP TABLE IF EXISTS 'COURSE_QUICK'");
            database.execSQL("CREATE TABLE IF NOT EXISTS `COURSE_QUICK` (`_id` INTEGER NOT NULL, `COURSENAME` TEXT,`USERID` INTEGER NOT NULL,PRIMARY KEY(`_id`, `USERID`))");
            database.setTransactionSuccessful();
        } finally {
            if (null != database) {
                database.endTransaction();
            }
        }
    }

    private void migrateBaby45(SupportSQLiteDatabase database) {
        try {
            database.beginTransaction();
            database.execSQL("DROP TABLE IF EXISTS 'COURSE_MODULE'");
            // COURSE_MODULE is rebuilt from scratch keyed by COMPONENT_ID. COMPONENT_TIMES allows
            // NULL.
            database.execSQL("CREATE TABLE IF NOT EXISTS `COURSE_MODULE` (`COMPONENT_ID` INTEGER NOT NULL, `COMPONENT_TIMES` INTEGER, PRIMARY KEY(`COMPONENT_ID`))");
            database.setTransactionSuccessful();
        } finally {
            if (null != database) {
                database.endTransaction();
            }
        }
    }

    /**
     * Each getter returns the single Migration held by this manager instance, not a new one.
     */
    Migration getFrom1_TO_2() {
        return From1_TO_2;
    }

    Migration getFrom2_TO_3() {
        return From2_TO_3;
    }

    Migration getFrom3_TO_4() {
        return From3_TO_4;
    }

    Migration getFrom4_TO_5() {
        return From4_TO_5;
    }

    /**
     * Creates a separate manager with its own four Migration objects.
     */
    public MigrationsManager newInstance() {
        return new MigrationsManager();
    }

}
