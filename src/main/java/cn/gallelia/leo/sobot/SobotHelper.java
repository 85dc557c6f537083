package cn.gallelia.leo.sobot;

import android.content.Context;

import com.sobot.chat.SobotApi;

public final class SobotHelper {

    public static void initSobot(Context context, String uid) {
        SobotApi.initSobotSDK(context, "YOUR_SOBOT_APP_KEY", uid);
    }

    /**
     * Opens the customer-service chat: remark (may be null) tells the service the user's case,
     * location where the user asked.
     */
    public static void startSobotChat(Context context, String remark, String location) {
        SobotApi.startSobotChat(context, remark, location);
    }

}
