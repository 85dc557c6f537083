// Stands in for the Hpplay (Lelink) casting SDK's IConnectListener (com.hpplay.sdk.source.api): told when a
// casting device connects or disconnects.
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {
    void onConnect(LelinkServiceInfo serviceInfo, int type);

    void onDisconnect(LelinkServiceInfo serviceInfo, int what, int extra);
}
