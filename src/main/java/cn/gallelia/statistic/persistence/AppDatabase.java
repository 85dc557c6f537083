/*
 * Room database declaration with StatisticEvent as its only entity at schema version 2, exposing
 * the event DAO.
 */
package cn.gallelia.statistic.persistence;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cn.gallelia.statistic.model.StatisticEvent;

@Database(entities = {StatisticEvent.class}, version = 2, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract EventDao eventDao();
}
