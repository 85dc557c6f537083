// Stands in for the mp3recorder library's helper (com.czt.mp3recorder.util) that the
// callers run the step before a recording through: it runs the step on the main thread.
package com.czt.mp3recorder.util;

import android.content.Context;
import android.os.Handler;

public final class RecordUtil {
    private RecordUtil() {
    }

    public static void beforeRecording(Context context, Runnable next) {
        new Handler(context.getMainLooper()).post(next);
    }
}
