// Stands in for the Sobot customer-service SDK's SobotApi (com.sobot.chat): there is no Sobot service here,
// so starting the SDK sets up nothing, and the chat opens as a plain screen (SobotChatActivity).
package com.sobot.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class SobotApi {

    public static void initSobotSDK(Context context, String appKey, String partnerId) {
    }

    public static void startSobotChat(Context context, String remark, String location) {
        Intent intent = new Intent(context, SobotChatActivity.class)
                .putExtra("remark", remark)
                .putExtra("location", location);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
