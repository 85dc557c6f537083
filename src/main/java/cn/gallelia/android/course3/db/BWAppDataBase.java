/*
 * Declares the Room database with three entity tables at schema version 5. It has one abstract
 * accessor per DAO, and BWAppDataBase_Impl implements those accessors.
 */
package cn.gallelia.android.course3.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cn.gallelia.android.course3.model.bean.CourseRecorder;
import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;
import cn.gallelia.android.course3.model.bean.QuickCourse;

@Database(entities = {GameLocalResourceBean.class, QuickCourse.class, CourseRecorder.class}, version = 5)
public abstract class BWAppDataBase extends RoomDatabase {

    // These table-name strings are the same names that the DAO SQL and BWAppDataBase_Impl use for
    // the tables.
    public static final String TABLE_GAME_RESOURCE = "GAME_RESOURCE_BEAN";

    public static final String TABLE_QUICK_COURSE = "COURSE_QUICK";
    public static final String TABLE_COURSE_MODULE = "COURSE_MODULE";

    public abstract GameResourceBeanDao getGameResourceBeanDao();

    public abstract QuickCourseDao getQuickCourseDao();

    public abstract CourseRecorderDao getCourseModuleDao();

}
