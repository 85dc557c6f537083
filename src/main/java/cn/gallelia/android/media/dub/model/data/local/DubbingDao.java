/*
 * Room data access for the dubbing table. saveDubbing and markReady are concrete transactional
 * methods built on the abstract query methods, so each read-modify-write runs as one transaction.
 * saveDubbing keeps the locally stored status across refreshes and clears cached raw video or
 * background files when their URLs change. markReady sets a row's status to 1, and resetStatus
 * sets it back to 0.
 */
package cn.gallelia.android.media.dub.model.data.local;

import androidx.annotation.NonNull;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;
import androidx.room.Update;

import cn.gallelia.android.media.dub.model.bean.Dubbing;
import cn.gallelia.android.media.dub.model.bean.DubbingCommon;
import cn.gallelia.android.media.dub.model.bean.DubbingResManager;

import java.util.List;

@Dao
public abstract class DubbingDao {
    /**
     * 保存或更新配音
     *
     * @param dubbing 配音实体
     */
    @Transaction
    public void saveDubbing(@NonNull Dubbing dubbing) {
        long dubbingId = dubbing.getId();
        Dubbing local = getById(dubbingId);
        // An absent row means this is the first save, so the entity is inserted as-is with its
        // incoming status.
        if (local == null) {
            insert(dubbing);
        } else {
            dubbing.setStatus(local.getStatus());//沿用本地保存的status
            DubbingResManager dubbingResManager = DubbingResManager.get();
            //资源地址变化时清除本地对应的资源
            if (DubbingCommon.checkDiffResUrl(local.getRawUrl(), dubbing.getRawUrl())) {
                dubbingResManager.clearRawVideo(dubbingId);
            }
            if (DubbingCommon.checkDiffResUrl(local.getBgUrl(), dubbing.getBgUrl())) {
                dubbingResManager.clearBg(dubbingId);
            }
            // The update runs only after any stale resources are cleared, so the new URLs are
            // stored once the old cached files are dropped.
            update(dubbing);
        }
    }

    /**
     * 标记为已准备好状态
     *
     * @param dubbingId 配音id
     */
    @Transaction
    public void markReady(long dubbingId) {
        Dubbing dubbing = getById(dubbingId);
        // An unknown id is ignored without error.
        if (dubbing != null) {
            // d_time is stamped with the current time, so this row sorts first under getByStatus's
            // descending order.
            dubbing.setStatus(1);
            dubbing.setTime(DateConverters.toDate(System.currentTimeMillis()));
            update(dubbing);
        }
    }

    /**
     * REPLACE overwrites any row with the same d_id, though saveDubbing only reaches this call
     * when no row was found.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insert(@NonNull Dubbing dubbing);

    /**
     * Returns the number of rows changed, which is 0 when the id is unknown.
     */
    @Query("UPDATE dubbing SET d_status = 0 WHERE d_id = :id")
    public abstract int resetStatus(long id);

    @Update
    public abstract int update(@NonNull Dubbing dubbings);

    @Query("SELECT * FROM dubbing WHERE d_id = :id")
    public abstract Dubbing getById(long id);

    /**
     * Newest d_time comes first, and SQLite places rows with a null d_time last in descending
     * order.
     */
    @Query("SELECT * FROM dubbing WHERE d_status = :status ORDER BY d_time desc")
    public abstract List<Dubbing> getByStatus(int status);
}
