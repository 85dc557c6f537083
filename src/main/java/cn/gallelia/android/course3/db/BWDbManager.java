/*
 * Holds the Room database for the whole process and hands out its three DAOs. The nested holder
 * class creates the only instance on the first getInstance call, and JVM class initialisation
 * makes that step thread-safe.
 */
package cn.gallelia.android.course3.db;

import androidx.room.Room;

import cn.gallelia.framework.ui.base.FrameworkApplication;

public class BWDbManager {
    private GameResourceBeanDao mGameResourceBeanDao;
    private QuickCourseDao mQCourseDao;
    private CourseRecorderDao mModuleDao;

    public static BWDbManager getInstance() {
        return InstanceHolder.instance;
    }

    public GameResourceBeanDao getGameResourceBeanDao() {
        return mGameResourceBeanDao;
    }

    public CourseRecorderDao getModuleDao() {
        return mModuleDao;
    }

    public QuickCourseDao getQuickCourseDao() {
        return mQCourseDao;
    }

    private BWDbManager() {
        MigrationsManager manager = new MigrationsManager();
        // Migrations from version 1 to 2 through 4 to 5 are registered, so an older file is
        // upgraded one step at a time. Main-thread queries are allowed, so DAO calls may run on
        // the UI thread.
        BWAppDataBase bwAppDataBase = Room.databaseBuilder(FrameworkApplication.Companion.getAppContext(),
                BWAppDataBase.class, "gallelia_c3")
                .addMigrations(manager.getFrom1_TO_2(), manager.getFrom2_TO_3(), manager.getFrom3_TO_4(), manager.getFrom4_TO_5())
                .allowMainThreadQueries()
                .build();
        // The DAOs are fetched once and cached here; the database object itself is not kept.
        mGameResourceBeanDao = bwAppDataBase.getGameResourceBeanDao();
        mQCourseDao = bwAppDataBase.getQuickCourseDao();
        mModuleDao = bwAppDataBase.getCourseModuleDao();
    }


    private static class InstanceHolder {
        static BWDbManager instance = new BWDbManager();
    }

}
