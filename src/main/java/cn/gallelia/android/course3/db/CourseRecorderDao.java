/*
 * Room DAO for COURSE_MODULE rows. It upserts by COMPONENT_ID, reads one row or all rows, and
 * deletes one row or every row.
 */
package cn.gallelia.android.course3.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.gallelia.android.course3.model.bean.CourseRecorder;

import com.drew.lang.annotations.NotNull;

import java.util.List;

import javax.annotation.Nullable;

@Dao
public interface CourseRecorderDao {

    /**
     * REPLACE overwrites the row that has the same COMPONENT_ID instead of failing on the key
     * conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NotNull CourseRecorder courseRecorder);

    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM COURSE_MODULE WHERE COMPONENT_ID= :componentId")
    @Nullable
    CourseRecorder query(int componentId);

    @Query("SELECT * FROM COURSE_MODULE")
    @Nullable
    List<CourseRecorder> query();


    @Delete
    void delete(CourseRecorder courseRecorder);

    @Query("DELETE FROM COURSE_MODULE")
    void deleteAll();

}
