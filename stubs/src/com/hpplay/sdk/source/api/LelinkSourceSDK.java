// Stands in for the Hpplay (Lelink) casting SDK's LelinkSourceSDK (com.hpplay.sdk.source.api): there is no
// casting device and no Lelink service here. Binding would have Lelink's service check the app id and
// secret; no real key can be had here, so every bind is refused, and a browse ends, as an unbound SDK's
// does, with an authorisation error (-1); so nothing is ever found, connected or played.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public class LelinkSourceSDK {
    private static final long BROWSE_MILLIS = 1500;
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private IBrowseListener browseListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        listener.onBindCallback(false);
    }

    public void setDebugMode(boolean debug) {
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    /** The browse ends after BROWSE_MILLIS with the authorisation error. */
    public void startBrowse() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (browseListener != null) {
                browseListener.onBrowse(-1, null);
            }
        }, BROWSE_MILLIS);
    }

    public void setConnectListener(IConnectListener listener) {
    }

    public void setPlayListener(ILelinkPlayerListener listener) {
    }

    public void startPlayMediaImmed(LelinkServiceInfo serviceInfo, String url, int mediaType, boolean isBackup) {
    }

    public void pause() {
    }

    public void resume() {
    }
}
