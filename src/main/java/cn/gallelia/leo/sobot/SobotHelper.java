package cn.gallelia.leo.sobot;

import android.content.Context;

import com.sobot.chat.SobotApi;

public final class SobotHelper {

    public static void initSobot(Context context, String uid) {
        SobotApi.initSobotSDK(context, "YOUR_SOBOT_APP_KEY", uid);
    }

}
