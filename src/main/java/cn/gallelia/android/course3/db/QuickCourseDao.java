/*
 * Declares Room access to COURSE_QUICK rows for one user: a query filtered by user id, an insert
 * that replaces any row with the same key, and a delete that matches the entity's key.
 */
package cn.gallelia.android.course3.db;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.gallelia.android.course3.model.bean.QuickCourse;

import java.util.List;

/**
 * 快速学习的课程
 */
@Dao
public interface QuickCourseDao {
    @Query("SELECT * FROM COURSE_QUICK WHERE USERID= :userId")
    List<QuickCourse> queryQuickCourses(final int userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(@NonNull final QuickCourse course);

    @Delete
    void delete(@NonNull final QuickCourse course);
}
