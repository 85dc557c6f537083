// Stands in for the Sobot customer-service SDK's SobotApi (com.sobot.chat): there is no Sobot service here,
// so starting the SDK sets up nothing.
package com.sobot.chat;

import android.content.Context;

public class SobotApi {

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
    }
}
