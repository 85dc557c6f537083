/*
 * Holds the Room schema upgrades for versions 4 through 15, each a Migration field exposed by a
 * getter so it can be registered with the database builder. Room runs consecutive steps in order:
 * with versions 6 to 15, for example, it creates NOTES (6→7) and NOTES_TOPIC (7→8), adds columns
 * to NOTES (11→12, 12→13), then drops NOTES_TOPIC (13→14) and NOTES (14→15). Every step's SQL goes
 * through the SupportSQLiteDatabase that Room passes to migrate(). Most helpers wrap their DDL in
 * their own transaction, so a failing statement rolls back that helper's changes before the
 * exception leaves the migration.
 */
package cn.gallelia.android.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.model.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DB migration
 */
public class DatabaseMigrations {

    /**
     * Step 4→5 runs three parts in this order. It rewrites USER_BEAN, then rewrites BABY_BEAN,
     * then empties BROWSE_HIS_BEAN. If either rewrite throws, the steps after it do not run.
     */
    private Migration migration4To5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            migrateUserBeanTable(database);
            migrateBabyBeanTable(database);
            clearBrowseHistory(database);
        }
    };

    /**
     * Step 5→6 only adds the SIBLING_ORDER column to BABY_BEAN.
     */
    private Migration migration5To6 = new Migration(5, 6) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            addSiblingOrderColumn(database);
        }
    };

    private Migration migration6To7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createNotesTable(database);
        }
    };

    private Migration migration7To8 = new Migration(7, 8) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createNotesTopicTable(database);
        }
    };

    /**
     * Steps 8→9 and 9→10 change no tables. They still have to exist, because Room needs an
     * unbroken chain of migrations to move the version number across them.
     */
    private Migration migration8To9 = new Migration(8, 9) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            migrate8To9NoChange(database);
        }
    };

    private Migration migration9To10 = new Migration(9, 10) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            migrate9To10NoChange(database);
        }
    };


    /**
     * Step 10→11 creates MUSIC_RECORD with the same columns that MusicRecordDaoImpl's insert
     * statement writes.
     */
    private Migration migration10To11 = new Migration(10, 11) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            createMusicRecordTable(database);
        }
    };


    private Migration migration11To12 = new Migration(11, 12) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            addNotesImgJumpLinkUrlColumn(database);
        }
    };


    /**
     * Step 12→13 adds four nullable INTEGER columns to NOTES. Rows already in the table get NULL
     * in each of them.
     */
    private Migration migration12To13 = new Migration(12, 13) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            addNotesToppingColumns(database);
        }
    };


    /**
     * Steps 13→14 and 14→15 drop the tables that steps 7→8 and 6→7 created. IF EXISTS keeps both
     * steps from failing when a table is already gone.
     */
    private Migration migration13To14 = new Migration(13, 14) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            dropNotesTopicTable(database);
        }
    };


    private Migration migration14To15 = new Migration(14, 15) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            dropNotesTable(database);
        }
    };


    /**
     * Each getter returns the same Migration instance on every call. These are the only way to
     * reach the private fields.
     */
    public Migration getMigration14To15() {

        return migration14To15;
    }


    public Migration getMigration4To5() {

        return migration4To5;
    }

    public Migration getMigration5To6() {
        return migration5To6;
    }

    public Migration getMigration6To7() {
        return migration6To7;
    }

    public Migration getMigration7To8() {
        return migration7To8;
    }

    public Migration getMigration8To9() {
        return migration8To9;
    }

    public Migration getMigration9To10() {
        return migration9To10;
    }

    public Migration getMigration10To11() {
        return migration10To11;
    }


    public Migration getMigration11To12() {
        return migration11To12;
    }

    public Migration getMigration12To13() {
        return migration12To13;
    }

    public Migration getMigration13To14() {
        return migration13To14;
    }

    /**
     * This step makes no schema change, so the method body is intentionally empty.
     */
    private void migrate8To9NoChange(@NonNull SupportSQLiteDatabase database) {
        // do nothing
    }

    private void migrate9To10NoChange(@NonNull SupportSQLiteDatabase database) {
        // do nothing
    }

    private void migrateBabyBeanTable(@NonNull SupportSQLiteDatabase database) {
        // The query reads every column. Only the six columns looked up below are copied back into
        // the table.
        Cursor cursor = database.query("SELECT * FROM BABY_BEAN");

        List<BabyBean> list;
        try {
            // getColumnIndexOrThrow throws if a column is missing. That aborts the migration, and
            // the finally block still closes the cursor.
            int _idIndex = cursor.getColumnIndexOrThrow("_id");
            int nameIndex = cursor.getColumnIndexOrThrow("NAME");
            int enNameIndex = cursor.getColumnIndexOrThrow("EN_NAME");
            int genderIndex = cursor.getColumnIndexOrThrow("GENDER");
            int photoIndex = cursor.getColumnIndexOrThrow("PHOTO");
            int birthdayIndex = cursor.getColumnIndexOrThrow("BIRTHDAY");

            // The list is presized to the row count. An empty table gives an empty list, which
            // deletes nothing and reinserts nothing.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BabyBean item = new BabyBean();
                // isNull is checked first because getInt on a NULL cell returns 0. This way a NULL
                // _id is carried over as null instead of 0.
                item.setId(cursor.isNull(_idIndex) ? null : cursor.getInt(_idIndex));
                item.setName(cursor.getString(nameIndex));
                item.setEnName(cursor.getString(enNameIndex));
                item.setGender(cursor.getInt(genderIndex));
                item.setPhoto(cursor.getString(photoIndex));
                item.setBirthday(cursor.getString(birthdayIndex));
                list.add(item);
            }
        } finally {
            cursor.close();
        }

        // The rows were fully loaded and the cursor closed before this DELETE runs. Doing it in
        // that order means nothing is read from a table that is being emptied.
        database.execSQL("DELETE FROM BABY_BEAN");
        database.beginTransaction();
        try {
            for (BabyBean item : list) {
                database.execSQL("INSERT INTO BABY_BEAN (_id, NAME,EN_NAME,GENDER,PHOTO,BIRTHDAY) VALUES (?,?,?,?,?,?)", new Object[]
                        {item.getId(), item.getName(), item.getEnName(), item.getGender(), item.getPhoto(), item.getBirthday()});
            }
            // Without this call, endTransaction rolls back every reinserted row.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void addSiblingOrderColumn(SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            // NOT NULL on an added column requires a default. Because of DEFAULT 1, every existing
            // baby row gets 1.
            db.execSQL("ALTER TABLE BABY_BEAN ADD COLUMN SIBLING_ORDER INTEGER NOT NULL DEFAULT 1");
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }

    private void clearBrowseHistory(@NonNull SupportSQLiteDatabase database) {
        // Deletes every browse-history row but keeps the table and its schema.
        database.execSQL("DELETE FROM BROWSE_HIS_BEAN");
    }


    private void migrateUserBeanTable(@NonNull SupportSQLiteDatabase database) {
        Cursor cursor = database.query("SELECT * FROM USER_BEAN");
        List<UserBean> list;
        try {
            int _idIndex = cursor.getColumnIndexOrThrow("_id");
            int nameIndex = cursor.getColumnIndexOrThrow("NAME");
            int genderIndex = cursor.getColumnIndexOrThrow("GENDER");
            int mobileIndex = cursor.getColumnIndexOrThrow("MOBILE");
            int photoIndex = cursor.getColumnIndexOrThrow("PHOTO");
            int birthdayIndex = cursor.getColumnIndexOrThrow("BIRTHDAY");
            int areaIndex = cursor.getColumnIndexOrThrow("AREA");
            int signatureIndex = cursor.getColumnIndexOrThrow("SIGNATURE");
            int tokenIndex = cursor.getColumnIndexOrThrow("TOKEN");
            int isBinderWeChatIndex = cursor.getColumnIndexOrThrow("BINDER_WE_CHAT");
            int WeChatNameIndex = cursor.getColumnIndexOrThrow("WE_CHAT_NAME");
            int accountTypeIndex = cursor.getColumnIndexOrThrow("ACCOUNT_TYPE");

            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                UserBean item = new UserBean();
                // When _id is NULL, setId is skipped and the UserBean keeps whatever id its
                // constructor set. The INSERT below then writes that id.
                Integer id = cursor.isNull(_idIndex) ? null : cursor.getInt(_idIndex);
                if (null != id) {
                    item.setId(id);
                }
                item.setName(cursor.getString(nameIndex));
                item.setGender(cursor.getInt(genderIndex));
                item.setMobile(cursor.getString(mobileIndex));
                item.setPhoto(cursor.getString(photoIndex));
                item.setBirthday(cursor.getString(birthdayIndex));
                item.setArea(cursor.getString(areaIndex));
                item.setSignature(cursor.getString(signatureIndex));
                item.setToken(cursor.getString(tokenIndex));
                // The stored integer is turned into a boolean, so any nonzero value becomes true.
                // Only true or false is written back.
                item.setBinderWeChat(cursor.getInt(isBinderWeChatIndex) != 0);
                item.setWeChatName(cursor.getString(WeChatNameIndex));
                item.setAccount_type(cursor.getInt(accountTypeIndex));
                list.add(item);
            }
        } finally {
            cursor.close();
        }

        // Same read-all, delete, reinsert pattern as the baby table. The twelve columns listed in
        // the INSERT are the only ones written explicitly.
        database.execSQL("DELETE FROM USER_BEAN");
        database.beginTransaction();
        try {
            for (UserBean item : list) {
                database.execSQL("INSERT INTO USER_BEAN (_id, NAME,GENDER,MOBILE,PHOTO,BIRTHDAY,AREA,SIGNATURE,TOKEN,BINDER_WE_CHAT,WE_CHAT_NAME,ACCOUNT_TYPE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]
                        {item.getId(), item.getName(), item.getGender(), item.getMobile(),
                                item.getPhoto(), item.getBirthday(), item.getArea(), item.getSignature(),
                                item.getToken(), item.isBinderWeChat(), item.getWeChatName(), item.getAccount_type()});
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }


    private void createMusicRecordTable(@NonNull SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            // IF NOT EXISTS makes the statement a no-op when MUSIC_RECORD already exists. In that
            // case the step succeeds without checking the existing table's columns.
            db.execSQL("CREATE TABLE IF NOT EXISTS `MUSIC_RECORD` (`_id` INTEGER NOT NULL, `UUID` TEXT, `TIMESTAMP` INTEGER, `CV` INTEGER, `COURSEID` INTEGER, `LESSONID` INTEGER, `LESSONCOMPONENTID` INTEGER, `ALBUMID` INTEGER, `TARGETID` TEXT, `TIME` INTEGER, `TYPE` INTEGER, PRIMARY KEY(`_id`))");
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }


    private void addNotesImgJumpLinkUrlColumn(SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            // The new TEXT column has no default, so every existing NOTES row gets NULL in
            // IMGJUMPLINKURL.
            db.execSQL("ALTER TABLE NOTES  ADD COLUMN 'IMGJUMPLINKURL' TEXT");
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }

    private void addNotesToppingColumns(SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            // All four ALTERs share one transaction. If any of them throws,
            // setTransactionSuccessful is never reached and the earlier additions are rolled back
            // as well.
            db.execSQL("ALTER TABLE NOTES  ADD COLUMN 'TOPPING' INTEGER");
            db.execSQL("ALTER TABLE NOTES  ADD COLUMN 'TOPPINGENDTIME' INTEGER");
            db.execSQL("ALTER TABLE NOTES  ADD COLUMN 'TOPPINGSTARTTIME' INTEGER");
            db.execSQL("ALTER TABLE NOTES  ADD COLUMN 'SUBTYPETOPPING' INTEGER");
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }

    private void createNotesTable(@NonNull SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            // NOTES uses a nullable INTEGER _id as its primary key, unlike MUSIC_RECORD's NOT NULL
            // _id.
            db.execSQL("CREATE TABLE IF NOT EXISTS `NOTES` (`_id` INTEGER, `USERINFOID` INTEGER, `USERINFONAME` TEXT, `USERINFOPHOTO` TEXT, `USERINFOSUMMARY` TEXT, `USERINFOISOFFICIAL` INTEGER, `USEINFONOTESTATUS` INTEGER, `NOTEATTACHMENTS` TEXT, `NOTEAUDITSTATUS` INTEGER, `NOTECITY` TEXT, `NOTECONTENT` TEXT, `NOTECOUNTRY` TEXT, `NOTECREATETIME` INTEGER, `NOTEDISPLAY` INTEGER, `NOTEID` INTEGER, `NOTELATITUDE` REAL, `NOTELONGITUDE` REAL, `NOTETOPICID` INTEGER, `NOTETOPICNAME` TEXT, `NOTETOPICTYPE` INTEGER, `NOTETOPICICON` TEXT, `NOTEOVERREPORTED` INTEGER, `NOTERECOMMEND` INTEGER, `NOTETYPE` INTEGER, `NOTEUSERID` INTEGER, `NOTEVIDEOLIVEURL` TEXT, `NOTEVIDEOREPLAYURL` TEXT, `NOTELIVESTARTTIME` INTEGER, `NOTELIVEENDTIME` INTEGER, `NOTETOTALCOMMENTS` INTEGER, `NOTETOTALLIKES` INTEGER, `NOTELIKED` INTEGER, PRIMARY KEY(`_id`))");
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }

    private void createNotesTopicTable(@NonNull SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            // The NOTES_TOPIC table is created here and later removed by step 13→14.
            db.execSQL("CREATE TABLE IF NOT EXISTS `NOTES_TOPIC` (`_id` INTEGER, `NAME` TEXT, `TYPE` INTEGER, `APPICON` TEXT, `PORTALREADONLY` INTEGER, PRIMARY KEY(`_id`))");
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }


    private void dropNotesTable(@NonNull SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            // Dropping NOTES discards the columns and rows added by steps 11→12 and 12→13 as well.
            db.execSQL("DROP TABLE IF EXISTS NOTES");
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }


    private void dropNotesTopicTable(@NonNull SupportSQLiteDatabase db) {
        try {
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS NOTES_TOPIC");
            db.setTransactionSuccessful();
        } finally {
            if (null != db) {
                db.endTransaction();
            }
        }
    }

}
