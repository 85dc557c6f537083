/*
 * File types that DownLoadFileInterceptor.interceptType can report, each with an extension string
 * that is logged and stored on a bean, and a numeric code.
 */
package cn.gallelia.android.course3.utils.resoursemanager;

public enum FileType {
    UNKNOWN("unknown", 0),
    /**
     * PNG
     */
    PNG(".png", 1),
    /**
     * JPG
     */
    JPG(".jpg", 2),
    /**
     * GIF
     */
    GIF(".gif", 3),
    WEBP(".webp", 4),
    /**
     * ZIP
     */
    ZIP(".zip", 5),
    /**
     * RAR
     */
    RAR(".rar", 6),
    /**
     * MP3
     */
    MP3(".mp3", 7),
    /**
     * WAV
     */
    WAV(".wav", 8),
    /**
     * OGG
     */
    OGG(".ogg", 9),
    /**
     * 网页类（用于判断拦截）
     */
    HTML(".html", 10);
    String name;
    /**
     * Codes run 0 to 10 in declaration order, matching each constant's ordinal. UNKNOWN's name,
     * unlike the rest, has no leading dot.
     */
    int type;

    FileType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
