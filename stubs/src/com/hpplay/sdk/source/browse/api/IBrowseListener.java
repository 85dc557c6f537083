// Stands in for the Hpplay (Lelink) casting SDK's IBrowseListener (com.hpplay.sdk.source.browse.api): given
// the casting devices a browse found; event 1 is a result.
package com.hpplay.sdk.source.browse.api;

import java.util.List;

public interface IBrowseListener {
    void onBrowse(int event, List<LelinkServiceInfo> services);
}
