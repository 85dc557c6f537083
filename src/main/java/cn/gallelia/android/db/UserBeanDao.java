/*
 * A Room DAO for USER_BEAN that can upsert, update, read all rows, and empty the table.
 */
package cn.gallelia.android.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.gallelia.android.model.bean.UserBean;

import java.util.List;

@Dao
public interface UserBeanDao {

    /**
     * With REPLACE, inserting a user whose primary key already exists replaces the old row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(UserBean user);

    @Update
    void update(UserBean user);

    @Query("SELECT * FROM USER_BEAN")
    List<UserBean> getAll();

    @Query("DELETE FROM USER_BEAN")
    void delete();
}
