// Stands in for the Hpplay (Lelink) casting SDK's IBindSdkListener (com.hpplay.sdk.source.api): told whether
// binding the SDK succeeded.
package com.hpplay.sdk.source.api;

public interface IBindSdkListener {
    void onBindCallback(boolean success);
}
