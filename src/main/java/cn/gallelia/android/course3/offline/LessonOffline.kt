package cn.gallelia.android.course3.offline

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 *
 * @param id lesson的唯一id，localId
 * @param checksum 校验值
 * @param zipName 课程包zip的名字
 */
@Entity(tableName = "OFFLINE_LESSON")
data class LessonOffline(@PrimaryKey val id: String = "",
                         val checksum: String = "",
                         val zipName: String = ""
)
