/*
 * Room DAO for GAME_RESOURCE_BEAN records keyed by the text _id. It provides single and bulk
 * upserts, update, delete, and lookups by id, MD5 or URL.
 */
package cn.gallelia.android.course3.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import cn.gallelia.android.course3.model.bean.GameLocalResourceBean;

import java.util.List;

@Dao
public interface GameResourceBeanDao {
    /**
     * This string equals BWAppDataBase.TABLE_GAME_RESOURCE, and the queries below are built from
     * it as compile-time constants.
     */
    String TABLE_GAME_RESOURCE = "GAME_RESOURCE_BEAN";

    /**
     * Deletes every row. The overload that takes a GameLocalResourceBean removes only the row with
     * that primary key.
     */
    @Query(value = "DELETE FROM " + TABLE_GAME_RESOURCE)
    void delete();

    /**
     * 根据资源的ID 进行 REPLACE
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(GameLocalResourceBean gameLocalResourceBean);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<GameLocalResourceBean> list);

    @Delete
    void delete(GameLocalResourceBean gameLocalResourceBean);

    @Update
    void update(GameLocalResourceBean gameLocalResourceBean);

    @Query("SELECT * FROM " + TABLE_GAME_RESOURCE)
    List<GameLocalResourceBean> queryGameLocalResources();

    @Query("SELECT * FROM " + TABLE_GAME_RESOURCE + " where _id=:id")
    GameLocalResourceBean queryGameLocalResourceById(String id);

    /**
     * MD5 and URL are not keys, so when several rows match only the first is returned; when none
     * match the result is null.
     */
    @Query("SELECT * FROM " + TABLE_GAME_RESOURCE + " where MD5=:md5")
    GameLocalResourceBean queryGameLocalResourceBymd5(String md5);

    @Query("SELECT * FROM " + TABLE_GAME_RESOURCE + " where URL=:url")
    GameLocalResourceBean queryGameLocalResourceByURL(String url);
}
