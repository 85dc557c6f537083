/*
 * Sends a ShareEntity to WeChat through the OpenSDK. The inherited share() calls onPrepare, which
 * registers a receiver for the result broadcast, and then doShare. doShare checks that WeChat is
 * installed and builds the message on a new RxJava thread. buildMessage picks an image, text,
 * mini-program, music, video or webpage object from isImg() and getType(), with thumbnails from
 * Glide or a bundled icon. After wxApi.sendReq, WxCallbackReceiver maps the error code in the
 * broadcast to result 1, 3 or 2 for the listener, and cancel() unregisters it.
 */
package cn.gallelia.share.channel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.gallelia.share.ShareResultListener;
import cn.gallelia.share.StringIds;
import cn.gallelia.share.ShareEventBus;
import cn.gallelia.share.WxApiManager;
import cn.gallelia.share.bean.ShareEntity;
import cn.gallelia.share.image.ShareImageUtils;
import cn.gallelia.share.image.ShareUriHelper;
import cn.gallelia.utils.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class WxChannel extends ShareBase {
    /**
     * Passed to the listener with every result and, through ShareImageUtils.invertFlag, set as
     * req.scene. The value 2 stops mini-program messages from being built.
     */
    private int shareScene;
    private IWXAPI wxApi;
    private WxCallbackReceiver callbackReceiver;

    public WxChannel(Context context, int shareScene) {
        // Keeps only the application context, so the receiver registered in onPrepare is tied to
        // the app and stays until cancel().
        super(context.getApplicationContext());
        this.shareScene = shareScene;
        wxApi = WxApiManager.getInstance().getApi();
    }


    /**
     * Returns null when no usable bitmap is available, which doShare reports as result 2. It must
     * run off the main thread because the Glide loads it triggers block on get().
     */
    private WXMediaMessage buildMessage(boolean isImgShare) {
        WXMediaMessage.IMediaObject mediaObject;
        WXMediaMessage msg;
        // Thumbnail byte limit of 32768, raised to 131072 further down only for mini-program
        // messages.
        int maxDataSize = 1024 * 32;
        if (isImgShare) {
            Bitmap qrBmp = loadBitmap(context, entity);
            if (qrBmp == null) {
                ShareImageUtils.logDebug("[WX] \u7eaf\u56fe\u7247\u5206\u4eab\uff0c\u83b7\u53d6bitmap\u51fa\u9519");
                return null;
            }
            File imgFile = new File(entity.getImgPath());
            // An existing local file is shared as a URI from ShareUriHelper rather than as
            // embedded bitmap data. The bitmap is still needed for the thumbnail.
            boolean isLocalFile = imgFile.exists();
            WXImageObject imageObject;
            if (isLocalFile) {
                imageObject = new WXImageObject();
                imageObject.imagePath = ShareUriHelper.getShareableUri(context, imgFile);
            } else {
                imageObject = new WXImageObject(qrBmp);
            }
            msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // isLocalFile fills the argument slot the other branch fills with needRecycle, so it
            // is true only when the bitmap was decoded here from the file.
            msg.thumbData = ShareImageUtils.compressBitmap(qrBmp, maxDataSize, isLocalFile);
        } else {
            String shareType = entity.getType();
            // Text shares use the description both as the text body and as the message
            // description, and they get no thumbnail.
            if ("text".equals(shareType)) {
                String textData = entity.getDescription();
                WXTextObject textObject = new WXTextObject(textData);
                msg = new WXMediaMessage(textObject);
                msg.description = textData;
            } else {
                Bitmap thumb = loadNetworkBitmap(context, entity);
                // With shareScene 2, a mini_program entity gets the plain icon fallback and the
                // 32768 limit here. Further down it falls through to a webpage object: type
                // mini_program with scene 2 yields a WXWebpageObject with entity.getUrl().
                boolean isMiniProgram = "mini_program".equals(entity.getType()) && shareScene != 2;
                boolean needRecycle = false;
                if (thumb == null) {
                    // Used when the network thumbnail failed or no URL was given: an icon resource
                    // from ShareEventBus, with the default icon for mini programs. needRecycle
                    // marks that this bitmap was created here.
                    int id = isMiniProgram ? ShareEventBus.getInstance().getDefaultIconResId()
                            : ShareEventBus.getInstance().getIconResId();
                    thumb = BitmapFactory.decodeResource(context.getResources(), id);
                    needRecycle = true;
                }
                if (thumb == null) {
                    ShareImageUtils.logDebug("[WX] \u83b7\u53d6bitmap\u51fa\u9519");
                    return null;
                }
                if ("mini_program".equals(shareType) && shareScene != 2) {
                    WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                    miniProgramObject.webpageUrl = entity.getUrl();
                    // Filled straight from the entity; the SDK receives miniId as userName and
                    // miniPath as path.
                    miniProgramObject.withShareTicket = true;
                    miniProgramObject.miniprogramType = entity.getMiniType();
                    miniProgramObject.userName = entity.getMiniId();
                    miniProgramObject.path = entity.getMiniPath();
                    mediaObject = miniProgramObject;
                } else if ("audio".equals(shareType)) {
                    WXMusicObject music = new WXMusicObject();
                    music.musicUrl = entity.getUrl();
                    music.musicDataUrl = entity.getMediaUrl();
                    mediaObject = music;
                } else if ("video".equals(shareType)) {
                    WXVideoObject video = new WXVideoObject();
                    video.videoUrl = entity.getUrl();
                    mediaObject = video;
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = entity.getUrl();
                    mediaObject = webpage;
                }
                msg = new WXMediaMessage(mediaObject);
                msg.title = entity.getTitle();
                msg.description = entity.getDescription();
                // For example, a mini-program thumbnail may compress to at most 131072 bytes,
                // while every other type stays at 32768.
                maxDataSize = isMiniProgram ? 1024 * 128 : maxDataSize;
                msg.thumbData = ShareImageUtils.compressBitmap(thumb, maxDataSize, needRecycle);
            }
        }
        return msg;
    }

    @Nullable
    private Bitmap loadBitmap(Context context, ShareEntity entity) {
        Bitmap bitmap;
        String imgPath = entity.getImgPath();
        // A path that does not name an existing file falls back to loading imgUrl over the
        // network.
        if (!new File(imgPath).exists()) {
            bitmap = loadNetworkBitmap(context, entity);
        } else {
            try {
                // Requests a 150 by 150 decode. An OutOfMemoryError becomes null, so the share
                // ends with result 2 instead of crashing.
                bitmap = ShareImageUtils.decodeSampledBitmap(imgPath, 150, 150);
            } catch (OutOfMemoryError err) {
                bitmap = null;
            }
        }
        return bitmap;
    }

    @Nullable
    private Bitmap loadNetworkBitmap(Context context, ShareEntity entity) {
        String miniLogoUrl = entity.getImgUrl();
        int thumbWidth = 150;
        // Size per type: mini_program loads at original size, img at 600 by 600 without cropping,
        // and any other type at 150 by 150 center-cropped.
        switch (entity.getType()) {
            case "mini_program":
                thumbWidth = Target.SIZE_ORIGINAL;
                break;
            case "img":
                thumbWidth = 600;
                break;
        }
        // With no URL, null comes back without calling Glide.
        if (!TextUtils.isEmpty(miniLogoUrl)) {
            try {
                Bitmap bitmap;
                if (thumbWidth == 600) {
                    // submit().get() blocks until the image is ready, which is why doShare calls
                    // this from a worker thread.
                    bitmap = Glide.with(context).asBitmap()
                            .load(miniLogoUrl)
                            .submit(thumbWidth, thumbWidth)
                            .get();
                } else {
                    bitmap = Glide.with(context).asBitmap()
                            .load(miniLogoUrl)
                            .apply(new RequestOptions().centerCrop())
                            .submit(thumbWidth, thumbWidth)
                            .get();
                }
                return bitmap;
            } catch (InterruptedException | ExecutionException e) {
                // loading failed, no thumbnail
            }
        }
        return null;
    }


    private void registerReceiver() {
        // 一些广播接受器需要在对应的分享动作前注册，而且应该在结束后注销
        callbackReceiver = new WxCallbackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // A broadcast must carry this action for the receiver to see it.
        intentFilter.addAction("cn.gallelia.android.share.action.WX_CALLBACK");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and up the receiver is registered with RECEIVER_NOT_EXPORTED, so
            // broadcasts from other apps do not reach it.
            context.registerReceiver(callbackReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(callbackReceiver, intentFilter);
        }
    }

    private void unregisterReceiver() {
        // Covers a cancel() made before any share, when no receiver exists yet.
        if (context != null && callbackReceiver != null) {
            context.unregisterReceiver(callbackReceiver);
        }
    }

    @Override
    public void cancel() {
        unregisterReceiver();
    }

    @Override
    void doShare() {
        // 未安装微信
        if (!wxApi.isWXAppInstalled()) {
            ShareImageUtils.logDebug("[WX] \u624b\u673a\u672a\u5b89\u88c5\u5fae\u4fe1");
            ToastUtil.showShortToast(context, StringIds.share_wx_uninstall);
            // Reported as result 2 on the calling thread, before any background work starts.
            listener.onShareResult(shareScene, 2);
            return;
        }
        // Emits a single 0 on a new thread. With no observeOn, onNext runs on that thread, so
        // message building, the blocking Glide loads, sendReq and the listener calls in onNext and
        // onError all happen off the main thread. onComplete is never signalled.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                emitter.onNext(0);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer s) {
                if (listener == null) {
                    return;
                }
                if (entity == null) {
                    ShareImageUtils.logDebug("[WX] \u5206\u4eab\u6570\u636e\u5f02\u5e38");
                    // Result 4 is used only when the entity is missing.
                    listener.onShareResult(shareScene, 4);
                    return;
                }
                WXMediaMessage msg = buildMessage(entity.isImg());
                if (msg == null) {
                    ShareImageUtils.logDebug("[WX] \u5fae\u4fe1\u5206\u4eab\u6570\u636e\u751f\u6210\u5f02\u5e38 >>> " + entity.toString());
                    listener.onShareResult(shareScene, 2);
                    return;
                }
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is ShareImageUtils.getShareType(entity) plus the current
                // milliseconds, built by uniqueTransaction.
                req.transaction = uniqueTransaction(ShareImageUtils.getShareType(entity));
                req.message = msg;
                req.scene = ShareImageUtils.invertFlag(shareScene);
                // No result is reported here; it arrives later through WxCallbackReceiver.
                wxApi.sendReq(req);
            }

            @Override
            public void onError(Throwable e) {
                if (listener == null) {
                    return;
                }
                // Any error in the stream is reported as result 2.
                listener.onShareResult(shareScene, 2);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private class WxCallbackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ShareImageUtils.logDebug("[WX] onReceive");
            if (intent != null && intent.hasExtra("extra_wx_result")) {
                // Intents without this extra are ignored. ERR_OK maps to 1, ERR_USER_CANCEL to 3,
                // and every other code to 2.
                int errorCode = intent.getIntExtra("extra_wx_result", -2);
                if (listener != null) {
                    int res;
                    switch (errorCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            res = 1;
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            res = 3;
                            break;
                        default:
                            res = 2;
                            break;
                    }
                    // Reported with this channel's shareScene. The receiver stays registered
                    // afterwards until cancel().
                    listener.onShareResult(shareScene, res);
                }
            }
        }
    }

    @Override
    public void onPrepare() {
        // Runs before doShare sends the request, so a receiver is already in place when the result
        // broadcast arrives.
        registerReceiver();
    }
}
