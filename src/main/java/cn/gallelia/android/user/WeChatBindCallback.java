/*
 * Wraps a WeChat login callback for the account-binding flow, and success passes straight through.
 * On failure, the tip is parsed as JSON. If merging is allowed, an account-merge dialog opens with
 * the two user ids; otherwise a bind-error dialog opens. The wrapped callback then gets a fixed
 * failure message. If parsing or reading the JSON throws, no dialog is shown and the raw tip is
 * forwarded instead.
 */
package cn.gallelia.android.user;

import androidx.appcompat.app.AppCompatActivity;

import cn.gallelia.android.user.api.UserRepository;
import cn.gallelia.android.user.view.AccountBindErrorFragment;
import cn.gallelia.android.user.view.AccountMergeFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.wechat.WeChatLoginCallback;

class WeChatBindCallback implements WeChatLoginCallback {
    final WeChatLoginCallback delegate;
    final AppCompatActivity activity;

    /**
     * userInfo is accepted but not kept.
     */
    WeChatBindCallback(AppUserInfo userInfo, WeChatLoginCallback delegate, AppCompatActivity activity) {
        this.delegate = delegate;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        delegate.onSuccess();
    }

    @Override
    public void onFailure(String errorTip) {
        try {
            JSONObject errorJson = JSON.parseObject(errorTip);
            // If the allow-merge value is absent, getBoolean yields null. Unboxing that null in
            // this condition throws, which sends control to the catch block.
            if (errorJson.getBoolean(UserRepository.allowMergeKey)) {
                String fromUserId = errorJson.getString(UserRepository.fromUserIdKey);
                String toUserId = errorJson.getString(UserRepository.toUserIdKey);
                AccountMergeFragment.newInstance(fromUserId,
                        toUserId, "WeChatToPhone", false).show(activity.getSupportFragmentManager(), "");
            } else {
                AccountBindErrorFragment.newInstance().show(activity.getSupportFragmentManager(), "");
            }
            delegate.onFailure("\u5fae\u4fe1\u7ed1\u5b9a\u5931\u8d25");
        } catch (Exception e) {
            // This branch is also reached when the tip is not JSON. A null tip is replaced by the
            // fixed failure message.
            delegate.onFailure(errorTip == null ? "\u5fae\u4fe1\u7ed1\u5b9a\u5931\u8d25" : errorTip);
        }
    }
}
