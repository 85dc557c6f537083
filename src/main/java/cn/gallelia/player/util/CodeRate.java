package cn.gallelia.player.util;

/**
 * Video quality. The id is the value stored under "gallelia_video_coderate"; the description is
 * shown to the user.
 */
public enum CodeRate {
    LOW("low", "流畅"),
    SD("sd", "普清"),
    HD("hd", "高清");

    private final String id;
    private final String description;

    CodeRate(String id, String description) {
        this.id = id;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
