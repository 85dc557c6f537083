/*
 * Counts study attempts per lesson component in the module DAO and flags modules whose components
 * hit the limit. Record and delete calls write on background IO coroutines and return at once,
 * while mayComponentCrash reads on the caller's thread, so a check right after a record may miss
 * it.
 */
package cn.gallelia.android.course3.viewmodel

import cn.gallelia.android.course3.db.BWDbManager
import cn.gallelia.android.course3.model.bean.CourseRecorder
import cn.gallelia.android.course3.model.bean.Lesson3Module
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CrashChecker {
    private val mDao by lazy {
        BWDbManager.getInstance().moduleDao
    }
    private const val maxTimes = 3

    fun deleteAllRecorder() {
        GlobalScope.launch(Dispatchers.IO) {
            mDao.deleteAll()
        }
    }

    fun deleteComponentRecorder(componentId: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            mDao.query(componentId.toInt())?.let {
                mDao.delete(it)
            }
        }
    }

    /**
     * Returns true on the first component with 3 or more stored attempts; a component with no row
     * counts as 0.
     */
    fun mayComponentCrash(m: Lesson3Module): Boolean {
        m.lessonComponents.forEach {
            val com = mDao.query(it.id.toInt())
            if ((com?.componentTimes ?: 0) >= maxTimes) {
                return true
            }
        }
        return false
    }

    fun recordComponentStudy(componentId: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            // A component with no row starts at 0, so its first call stores 1.
            var com = mDao.query(componentId.toInt()) ?: CourseRecorder().apply {
                this.componentID = componentId.toInt()
                componentTimes = 0
            }
            com.componentTimes = com.componentTimes!! + 1
            try {
                mDao.insert(com)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
