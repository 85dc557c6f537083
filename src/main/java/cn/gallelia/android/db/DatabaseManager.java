/*
 * Holds one process-wide Room database and hands out two of its DAOs. The database is built once,
 * inside the private constructor, the first time getInstance is called; the application context
 * comes from FrameworkApplication, so that context must exist before the first call.
 */
package cn.gallelia.android.db;

import androidx.room.Room;

import cn.gallelia.framework.ui.base.FrameworkApplication;

public class DatabaseManager {
  /**
   * Returning the holder's field defers building until first use, and class initialization
   * guarantees it happens once even under concurrent calls.
   */
  public static DatabaseManager getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * Holds the UserBeanDao that BWAppDataBase returns from musicRecordDao().
   */
  private UserBeanDao musicRecordDao;
  private BabyDao babyDao;

  public BabyDao getBabyDao() {
    return babyDao;
  }

  public UserBeanDao getMusicRecordDao() {
    return musicRecordDao;
  }

  private static class InstanceHolder {
    static DatabaseManager instance = new DatabaseManager();
  }

  private DatabaseManager() {
    BWAppDataBase bwAppDatabase;
    // DatabaseMigrations supplies the eleven Migration objects registered below, which Room chains
    // in order to reach version 15.
    DatabaseMigrations databaseMigrations = new DatabaseMigrations();
    // A file at a version below 4 has no registered migration path, and Room throws on open
    // instead of recreating it. Changing the file name "gallelia" would open a new empty database.
    bwAppDatabase = Room.databaseBuilder(FrameworkApplication.Companion.getAppContext(), BWAppDataBase.class, "gallelia")
            .addMigrations(databaseMigrations.getMigration4To5(), databaseMigrations.getMigration5To6()
                    , databaseMigrations.getMigration6To7(),databaseMigrations.getMigration7To8()
                    ,databaseMigrations.getMigration8To9(),databaseMigrations.getMigration9To10()
                    ,databaseMigrations.getMigration10To11(),databaseMigrations.getMigration11To12()
                    ,databaseMigrations.getMigration12To13(),databaseMigrations.getMigration13To14()
                    ,databaseMigrations.getMigration14To15())
            .allowMainThreadQueries().build();
    musicRecordDao = bwAppDatabase.musicRecordDao();
    babyDao = bwAppDatabase.babyDao();
    bwAppDatabase.userDao();
  }
}
