/*
 * Room queries for the offline tables: lessons are keyed by their string local id, while the game
 * package is handled as a single row with id 0.
 */
package cn.gallelia.android.course3.offline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface OfflineDao {
    /**
     * Returns null when no lesson row has this id.
     */
    @Query("SELECT * FROM OFFLINE_LESSON WHERE id = :id")
    fun get(id: String): LessonOffline?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(lessonOffline: LessonOffline)

    /**
     * Changes only an existing row with the same primary key and does nothing when there is none,
     * unlike insert, which replaces.
     */
    @Update
    fun update(lessonOffline: LessonOffline)

    @Query("DELETE FROM OFFLINE_LESSON WHERE id = :id")
    fun delete(id: String)


    /**
     * The fixed id 0 matches GameOffline's default id, so a game row inserted with any other id is
     * never read or deleted here.
     */
    @Query("SELECT * FROM OFFLINE_GAME WHERE id = 0")
    fun gameGet(): GameOffline?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun gameInsert(gameOffline: GameOffline)

    @Update
    fun gameUpdate(gameOffline: GameOffline)

    @Query("DELETE FROM OFFLINE_GAME WHERE id = 0")
    fun gameDelete()
}
