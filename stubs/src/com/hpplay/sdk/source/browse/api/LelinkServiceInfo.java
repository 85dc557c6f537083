// Stands in for the Hpplay (Lelink) casting SDK's LelinkServiceInfo (com.hpplay.sdk.source.browse.api): a
// casting device found by a browse. No device is ever found here (see LelinkSourceSDK).
package com.hpplay.sdk.source.browse.api;

public class LelinkServiceInfo {
    private String name;

    public String getName() {
        return name;
    }
}
