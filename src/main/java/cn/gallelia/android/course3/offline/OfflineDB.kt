/*
 * Room database that holds the offline lesson and game tables and is reached through OfflineDao.
 */
package cn.gallelia.android.course3.offline

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import cn.gallelia.framework.ui.base.FrameworkApplication

@Database(entities = [GameOffline::class, LessonOffline::class], version = 1, exportSchema = false)
abstract class OfflineDB : RoomDatabase() {

    abstract fun offlineDao(): OfflineDao

    companion object {
        /**
         * Resolved once, when the companion is first touched; the !! throws if the application
         * context is still null.
         */
        val context: Context = FrameworkApplication.getAppContext()!!
        /**
         * Builds a new database instance on every call, and a schema version change drops and
         * recreates the tables instead of migrating them.
         */
        fun get(): OfflineDB {
            return Room
                    .databaseBuilder(context, OfflineDB::class.java, "gallelia_offline")
                    .fallbackToDestructiveMigration()
                    .build()
        }
    }
}
