/*
 * Template for share channels. share() stores the entity and listener in fields that subclasses
 * read, then calls onPrepare. After that it throws IllegalArgumentException for a null listener,
 * and otherwise hands over to the subclass's doShare. onPrepare therefore runs even when the
 * listener check later fails.
 */
package cn.gallelia.share.channel;

import android.content.Context;

import cn.gallelia.share.ShareResultListener;
import cn.gallelia.share.bean.ShareEntity;

abstract class ShareBase implements ShareChannel {
    protected Context context;
    protected ShareResultListener listener;
    ShareEntity entity;

    public ShareBase(Context context) {
        this.context = context;
    }

    /**
     * 检查监听器后执行分享
     */
    private void validateAndShare() {
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't null");
        }
        doShare();
    }

    @Override
    public void share(ShareEntity entity, ShareResultListener listener) {
        this.entity = entity;
        this.listener = listener;
        onPrepare();
        validateAndShare();
    }

    abstract void doShare();

    /**
     * 分享前的准备工作
     */
    public void onPrepare(){}

    @Override
    public void cancel() {

    }

    String uniqueTransaction(String type) {
        // Appends the current millisecond time to type. For example, "text" at 1234 ms gives
        // "text1234", and a null type gives just "1234".
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
