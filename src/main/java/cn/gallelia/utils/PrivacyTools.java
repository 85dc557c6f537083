/*
 * Stores whether the privacy terms were accepted as a boolean in the shared config file,
 * defaulting to false.
 */
package cn.gallelia.utils;

import android.content.Context;

public class PrivacyTools {

    public static void setPrivacySigned(Context context, boolean signed){
        SPUtils.putBoolean(context, "SP_KEY_PRIVACY", signed);
    }

    public static boolean isPrivacySigned(Context context){
        return SPUtils.getBoolean(context, "SP_KEY_PRIVACY", false);
    }
}
