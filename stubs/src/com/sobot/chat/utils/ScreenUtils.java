// Stands in for the Sobot customer-service SDK's ScreenUtils (com.sobot.chat.utils): the dp to px conversion
// the callers use.
package com.sobot.chat.utils;

import android.content.Context;

public class ScreenUtils {

    public static int formatDipToPx(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
