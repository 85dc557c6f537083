// Stands in for the mp3recorder library's helper (com.czt.mp3recorder.util, minified to a) that the
// callers run the step before a recording through: it runs the step on the main thread.
package com.czt.mp3recorder.util;

import android.content.Context;
import android.os.Handler;

public final class a {
    private a() {
    }

    public static void a(Context context, Runnable next) {
        new Handler(context.getMainLooper()).post(next);
    }
}
