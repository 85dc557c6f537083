/*
 * Serializable value object describing one vocabulary expression: its Chinese and English text,
 * phonetic notation, an image URL, and short IDs for normal and slow audio and mouth-shape files.
 * Setters store whatever they are given, including null. Each getter maps a stored null back to
 * "", so callers always read a non-null string. toString reads the raw fields and therefore prints
 * null where a setter stored null.
 */
package cn.gallelia.view.lyric;

import androidx.annotation.NonNull;

import java.io.Serializable;

public final class Expression implements Serializable {
    private String chinese = "";
    private String english = "";
    private String imgUrl = "";
    private String phonogram = "";

    /**
     * 「普通速度」的音频文件
     */
    private String voiceShortId = "";

    /**
     * 「慢速」的音频文件，没有则为空
     */
    private String voiceSlowlyShortId = "";

    /**
     * 「普通速度」的口型文件
     */
    private String mouthShapeShortId = "";

    /**
     * 「慢速」的口型文件
     */
    private String mouthShapeSlowlyShortId = "";

    /**
     * 中文
     */
    @NonNull
    public String getChinese() {
        // The null check is needed because the setters do not filter null; the other seven getters
        // use the same pattern.
        return null == chinese ? "" : chinese;
    }

    /**
     * 原本标签
     */
    @NonNull
    public String getEnglish() {
        return null == english ? "" : english;
    }

    /**
     * 网络中的图片
     */
    @NonNull
    public String getImgUrl() {
        return null == imgUrl ? "" : imgUrl;
    }

    /**
     * 普通速度口型文件ShortID
     */
    @NonNull
    public String getMouthShapeShortId() {
        return null == mouthShapeShortId ? "" : mouthShapeShortId;
    }

    /**
     * 慢速口型文件ShortID
     */
    @NonNull
    public String getMouthShapeSlowlyShortId() {
        return null == mouthShapeSlowlyShortId ? "" : mouthShapeSlowlyShortId;
    }

    /**
     * 音标
     */
    @NonNull
    public String getPhonogram() {
        return null == phonogram ? "" : phonogram;
    }

    /**
     * 普通速度音频文件ShortID
     */
    @NonNull
    public String getVoiceShortId() {
        return null == voiceShortId ? "" : voiceShortId;
    }

    /**
     * 慢速音频文件ShortID
     */
    @NonNull
    public String getVoiceSlowlyShortId() {
        return null == voiceSlowlyShortId ? "" : voiceSlowlyShortId;
    }

    /**
     * 中文
     */
    public void setChinese(String chinese) {
        // Stores the argument as given, null included; the getter turns null into "".
        this.chinese = chinese;
    }

    /**
     * 原本标签
     */
    public void setEnglish(String english) {
        this.english = english;
    }

    /**
     * 网络中的图片
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 普通速度口型文件ShortID
     */
    public void setMouthShapeShortId(String mouthShapeShortId) {
        this.mouthShapeShortId = mouthShapeShortId;
    }

    /**
     * 慢速口型文件ShortID
     */
    public void setMouthShapeSlowlyShortId(String mouthShapeSlowlyShortId) {
        this.mouthShapeSlowlyShortId = mouthShapeSlowlyShortId;
    }

    /**
     * 音标
     */
    public void setPhonogram(String phonogram) {
        this.phonogram = phonogram;
    }

    /**
     * 普通速度音频文件ShortID
     */
    public void setVoiceShortId(String voiceShortId) {
        this.voiceShortId = voiceShortId;
    }

    /**
     * 慢速音频文件ShortID
     */
    public void setVoiceSlowlyShortId(String voiceSlowlyShortId) {
        this.voiceSlowlyShortId = voiceSlowlyShortId;
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the getters, so a stored null appears as
        // "null" here, not as "".
        return "Expression{" +
                "chinese='" + chinese + '\'' +
                ", english='" + english + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", phonogram='" + phonogram + '\'' +
                ", voiceShortId='" + voiceShortId + '\'' +
                ", voiceSlowlyShortId='" + voiceSlowlyShortId + '\'' +
                ", mouthShapeShortId='" + mouthShapeShortId + '\'' +
                ", mouthShapeSlowlyShortId='" + mouthShapeSlowlyShortId + '\'' +
                '}';
    }
}
