/*
 * A short-lived activity that runs one share and reports back through setResult with extra_channel
 * and extra_status. The static starters pack a ShareEntity into a nested Bundle and choose a mode.
 * Dialog type -1 goes straight to a given channel, and any other type shows ShareDialogFragment
 * with an award count. Every channel choice, from the dialog or direct, goes to
 * onShareChannelSelected. For channel 2 that may first show a slogan dialog, then start a
 * WxChannel and dispatch ON_SHARE. The channel's result, a cancel, or a second resume finishes the
 * activity.
 */
package cn.gallelia.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.gallelia.share.bean.ShareEntity;
import cn.gallelia.share.bean.ShareSlogan;
import cn.gallelia.share.channel.ShareChannel;
import cn.gallelia.share.channel.WxChannel;
import cn.gallelia.share.image.ShareImageUtils;

import java.util.ArrayList;

public class ShareHandlerActivity extends AppCompatActivity implements ShareChannelListener, ShareResultListener {
    private ShareChannel channel;
    /**
     * Stays true until the first onResume, which follows onCreate and only clears it. Any later
     * resume finishes with channel -1 and status 4.
     */
    private boolean skipResume = true;
    /**
     * Keeps the slogan dialog to at most one showing, so the next channel-2 pick goes on to share.
     */
    private boolean sloganShown = false;

    /**
     * Uses dialog type 0, so onCreate shows the share dialog with awardNum instead of sharing
     * directly. The result comes back under request code 10001. Does nothing for a null or
     * finishing activity.
     */
    public static void startAward(@Nullable Activity activity, @NonNull ShareEntity data, int awardNum) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, ShareHandlerActivity.class);
            intent.putExtra("extra_dialog_type", 0);
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_data", data);
            intent.putExtra("extra_data", bundle);
            intent.putExtra("extra_award_num", awardNum);
            activity.startActivityForResult(intent, 10001);
        }
    }

    /**
     * The entity goes into a Bundle under extra_data, and that Bundle goes into the intent under
     * extra_data too. This matches the getBundleExtra then getParcelable read in
     * onShareChannelSelected. A direct of -1 makes onCreate finish at once with status 4.
     */
    public static void startShareForResult(@Nullable Activity activity, @NonNull ShareEntity data, int direct, int requestCode) {
        if (activity != null && !activity.isFinishing()) {
            Intent intent = new Intent(activity, ShareHandlerActivity.class);
            intent.putExtra("extra_dialog_type", -1);
            intent.putExtra("extra_direct_channel", direct);
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_data", data);
            intent.putExtra("extra_data", bundle);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void startShare(@Nullable Activity activity, @NonNull ShareEntity data, int direct) {
        startShareForResult(activity, data, direct, 10001);
    }

    /**
     * Works from any Context, so it adds FLAG_ACTIVITY_NEW_TASK and fixes the channel to 2.
     * startActivity delivers no result to the caller.
     */
    public static void startShareDirect(@NonNull Context context, @NonNull ShareEntity data) {
        Intent intent = new Intent(context, ShareHandlerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_dialog_type", -1);
        intent.putExtra("extra_direct_channel", 2);

        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", data);

        intent.putExtra("extra_data", bundle);
        context.startActivity(intent);
    }

    /**
     * 接收分享弹框结果
     */
    @Override
    public void onShareChannelSelected(int channel) {
        // Channel -1 is a cancel: it finishes with status 3 before any channel is touched.
        if (channel == -1) {
            finishWithResult(channel, 3);
            return;
        }
        // Any channel left from an earlier pick is cancelled first, so at most one is live.
        releaseChannel();
        //1.先拿到基本分享数据
        Bundle bundle = getIntent().getBundleExtra("extra_data");
        ShareEntity shareEntity = bundle.getParcelable("extra_data");

        if (shareEntity == null) {
            finishWithResult(channel, 4);
            return;
        }

        // For channel 2 with a non-empty slogan list, the first call only shows
        // SloganDialogFragment and returns without sharing.
        if (!sloganShown && channel == 2) {
            ArrayList slogans = shareEntity.getSlogans();
            if (slogans != null && slogans.size() > 0) {
                sloganShown = true;
                // toArray returns a ShareSlogan array sized to the list. An element of any other
                // type throws ArrayStoreException.
                ShareSlogan[] slogansArray = (ShareSlogan[]) slogans.toArray(new ShareSlogan[0]);
                SloganDialogFragment.Factory.newInstance(slogansArray).show(this.getSupportFragmentManager());
                return;
            }
        }


        //2.监听启动相应的分享渠道
        if (channel == 1 || channel == 2) {
            // Only 1 and 2 create a channel. Any other value leaves this.channel null, since it
            // was released above, and finishes with status 4.
            this.channel = new WxChannel(this, channel);
        }

        if (this.channel != null) {
            //启动分享
            this.channel.share(shareEntity, this);
            //分享中节点
            ShareEventBus.getInstance().dispatch(ShareTime.ON_SHARE, channel, shareEntity);
        } else {
            finishWithResult(channel, 4);
        }
    }

    /**
     * 取消分享
     *
     */
    private void releaseChannel() {
        if (this.channel != null) {
            this.channel.cancel();
            this.channel = null;
        }
    }


    /**
     * Result code -1 is Activity.RESULT_OK, so callers must read extra_status. This class sets 3
     * for a -1 channel. It sets 4 for a missing entity, an unknown channel, a -1 direct or a later
     * resume. Other statuses come from the channel.
     */
    private void finishWithResult(int channel, int status) {
        Intent data = new Intent();
        data.putExtra("extra_channel", channel);
        data.putExtra("extra_status", status);
        this.setResult(-1, data);
        this.finish();
        this.overridePendingTransition(ShareAnimRes.screen_nothing, ShareAnimRes.screen_nothing);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // A missing dialog type counts as -1, the direct mode. A missing direct channel is also
        // -1, which finishes at once.
        if (this.getIntent().getIntExtra("extra_dialog_type", -1) == -1) {
            int direct = this.getIntent().getIntExtra("extra_direct_channel", -1);
            if (direct == -1) {
                ShareImageUtils.logDebug("[Handler] 分享渠道错误");
                this.finishWithResult(direct, 4);
            } else {
                this.onShareChannelSelected(direct);
            }
        } else {
            int award = this.getIntent().getIntExtra("extra_award_num", 0);
            ShareDialogFragment.Factory.newInstance(award).show(this.getSupportFragmentManager());
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels any channel still in progress before the activity goes away.
        this.releaseChannel();
        super.onDestroy();
    }

    /**
     * 返回直接关闭分享页面
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!this.skipResume) {
            this.finishWithResult(-1, 4);
        } else {
            this.skipResume = false;
        }

    }

    @Override
    public void onShareResult(int channel, int status) {
        // Every channel result ends the activity, passing on the channel's own status.
        finishWithResult(channel, status);
    }

}
