/*
 * Opens a QQ chat by viewing an mqqwpa URI built with the given number inserted unescaped.
 */
package cn.gallelia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class QQUtils {

    /**
     * 企业QQ
     */
    public static void companyChat(Context context, String qq) {
        String url = "mqqwpa://im/chat?chat_type=crm&uin=" + qq + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
        // startActivity throws ActivityNotFoundException if no installed app handles the URI.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void friendsChat(Context context, String qq) {
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
