/*
 * Declares the Room database over the USER_BEAN, BABY_BEAN and MUSIC_RECORD tables at schema
 * version 15; Room supplies the concrete class, and each abstract accessor hands out one DAO.
 */
package cn.gallelia.android.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import cn.gallelia.android.model.bean.BabyBean;
import cn.gallelia.android.model.bean.MusicRecord;
import cn.gallelia.android.model.bean.UserBean;

@Database(entities = {UserBean.class, BabyBean.class, MusicRecord.class}, version = 15
        , exportSchema = false
)
public abstract class BWAppDataBase extends RoomDatabase {
  public abstract BabyDao babyDao();

  // Returns a MusicRecordDao; the UserBeanDao comes from musicRecordDao below.
  public abstract MusicRecordDao userDao();

  public abstract UserBeanDao musicRecordDao();
}
