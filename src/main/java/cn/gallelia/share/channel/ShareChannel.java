package cn.gallelia.share.channel;

import cn.gallelia.share.ShareResultListener;
import cn.gallelia.share.bean.ShareEntity;

/**
 * One share target: share starts sending, and cancel frees what sending held.
 */
public interface ShareChannel {

    /**
     * 分享数据
     *  @param entity   数据实体
     * @param listener 结果监听
     */
    void share(ShareEntity entity, ShareResultListener listener);

    /**
     * 取消分享需要释放的资源
     */
    void cancel();
}
