// Stands in for the Hpplay (Lelink) casting SDK's LelinkSourceSDK (com.hpplay.sdk.source.api): there is no
// casting device and no Lelink service here. Binding succeeds; a browse finds no device and, when it ends,
// gives the browse listener an empty result; so nothing is ever connected or played.
package com.hpplay.sdk.source.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;

public class LelinkSourceSDK {
    private static final long BROWSE_MILLIS = 1500;
    private static final LelinkSourceSDK INSTANCE = new LelinkSourceSDK();
    private IBrowseListener browseListener;

    public static LelinkSourceSDK getInstance() {
        return INSTANCE;
    }

    public void bindSdk(Context context, String appId, String appSecret, IBindSdkListener listener) {
        listener.onBindCallback(true);
    }

    public void setDebugMode(boolean debug) {
    }

    public void setBrowseResultListener(IBrowseListener listener) {
        browseListener = listener;
    }

    /** The browse ends after BROWSE_MILLIS and reports what it found: nothing. */
    public void startBrowse() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (browseListener != null) {
                browseListener.onBrowse(1, new ArrayList<>());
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
