/*
 * Declares the BABY_BEAN operations that Room implements: inserting with replacement of any row
 * that shares the same _id, reading every row, and deleting all rows.
 */
package cn.gallelia.android.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import cn.gallelia.android.model.bean.BabyBean;

import java.util.List;

@Dao
public interface BabyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(BabyBean babyBean);

    @Query("SELECT * FROM BABY_BEAN")
        List<BabyBean> getAll();

    @Query("DELETE FROM BABY_BEAN")
        void delete();
}
