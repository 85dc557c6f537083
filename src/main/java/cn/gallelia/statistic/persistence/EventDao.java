/*
 * Declares the event table operations that EventDaoImpl implements: replacing inserts, deletes by
 * id, and two reads.
 */
package cn.gallelia.statistic.persistence;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import cn.gallelia.statistic.model.StatisticEvent;

@Dao
public interface EventDao {

    /**
     * SQL equality never matches NULL, so a null channelId or appId returns no rows.
     */
    @Query("SELECT * FROM event WHERE user_id=:userId AND channel_id=:channelId AND app_id=:appId")
    List<StatisticEvent> queryByUserAndChannel(int userId, String channelId, String appId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StatisticEvent> events);

    @Delete
    void delete(List<StatisticEvent> events);

    /**
     * Returns one row per distinct user, channel and app combination; its other columns come from
     * a row SQLite picks within each group.
     */
    @Query("SELECT * FROM event GROUP BY user_id, channel_id, app_id")
    List<StatisticEvent> queryGroupedEvents();
}
