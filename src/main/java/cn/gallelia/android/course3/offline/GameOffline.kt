/*
 * Room row for the offline game package; the DAO reads and deletes only the row with id 0.
 */
package cn.gallelia.android.course3.offline

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "OFFLINE_GAME")
data class GameOffline(
        val checksum: String = "",
        val zipName: String = "",
        @PrimaryKey val id: Int = 0
)
