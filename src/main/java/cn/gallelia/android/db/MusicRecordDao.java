/*
 * An empty Room DAO interface with no queries; MusicRecordDaoImpl implements it.
 */
package cn.gallelia.android.db;

import androidx.room.Dao;

@Dao
public interface MusicRecordDao {
}
