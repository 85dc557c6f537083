/*
 * Reads, adds and strips the courseId, lessonId and version query parameters on a URI, and checks
 * whether a string is an http(s) URL.
 */
package cn.gallelia.player.util;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Set;

public class UriUtils {
    public static Uri appendCourseParams(Uri uri, String courseId, String lessonId, String version) {
        Uri.Builder builder = uri.buildUpon();

        // 仅在 uri 中尚未包含时追加课程参数
        if (TextUtils.isEmpty(getCourseId(uri))) {
            builder.appendQueryParameter("courseId", courseId);
        }
        if (TextUtils.isEmpty(getLessonId(uri))) {
            builder.appendQueryParameter("lessonId", lessonId);
        }
        if (TextUtils.isEmpty(getVersion(uri))) {
            builder.appendQueryParameter("version", version);
        }
        return builder.build();
    }

    /**
     * 获取 Course ID
     *
     * @param uri 包含 courseID 参数的 uri
     * @return Course ID
     */
    public static String getCourseId(Uri uri) {
        return uri.getQueryParameter("courseId");
    }

    public static String getLessonId(Uri uri) {
        return uri.getQueryParameter("lessonId");
    }

    /**
     * The query is cleared and every other key is re-added with getQueryParameter, which gives
     * only its first value. So "a=1&a=2&courseId=5" becomes "a=1".
     */
    public static Uri removeCourseParams(Uri uri) {
        Set<String> set = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon()
                .clearQuery();
        for (String key : set) {
            switch (key) {
                case "courseId":
                case "lessonId":
                case "version":
                    break;
                default:
                    builder.appendQueryParameter(key, uri.getQueryParameter(key));
                    break;
            }
        }
        return builder.build();
    }

    public static String getVersion(Uri uri) {
        return uri.getQueryParameter("version");
    }

    /**
     * 判断是否是 http url。
     *
     * @param uri uri
     * @return http url
     */
    public static boolean isHttpUrl(@Nullable String uri) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri videoUri = Uri.parse(uri);
        if (TextUtils.isEmpty(videoUri.getScheme())) {
            return false;
        }
        // Because this is a substring test, both http and https match.
        if (videoUri.getScheme().contains("http")) {
            return true;
        }
        return false;
    }
}
