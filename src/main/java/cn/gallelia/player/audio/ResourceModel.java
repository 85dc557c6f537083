/*
 * Carries one playable audio item (its type code, URI, display text, image, lesson and course ids,
 * duration, VIP flag, extra parameter and encryption version) between Android components.
 * Constructors fill the core fields and chain down to the eight-argument one, so any field not
 * passed is null or 0. The encryption version, VIP flag and extra parameter are set only through
 * setters or when rebuilt from a Parcel. The Parcel constructor and writeToParcel must handle the
 * fields in the same order.
 */
package cn.gallelia.player.audio;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.exoplayer2.util.Util;

import java.io.Serializable;

/**
 * It implements both Parcelable and Serializable, so it can be put into a Bundle or Intent either
 * way, and Serializable covers every field because none is transient.
 */
public class ResourceModel implements Parcelable, Serializable {
    /**
     * These type codes are not the only values mResourceType can hold: the single-String
     * constructor stores an ExoPlayer content type inferred from the URI, so both sets of values
     * share one int range.
     */
    public static final int MUSIC_LIBRARY = 6; // 音乐库
    public static final int MUSIC_FREE_RADIO = -1; // 电台
    public static final int MUSIC_PROTOCOL = -2; //协议
    public static final int MUSIC_FREE = 1; // 非音乐库

    /**
     * This is one value that encryptVersion can be compared against; no constructor sets that
     * field.
     */
    public static final String ENCRYPTV3 = "v3"; // 加密的版本号

    /**
     * Android calls createFromParcel to rebuild an instance through the protected Parcel
     * constructor below, and newArray to allocate typed arrays when unparcelling lists.
     */
    public static final Creator<ResourceModel> CREATOR = new Creator<ResourceModel>() {
        @Override
        public ResourceModel createFromParcel(Parcel in) {
            return new ResourceModel(in);
        }

        @Override
        public ResourceModel[] newArray(int size) {
            return new ResourceModel[size];
        }
    };
    private int mResourceType; // 资源类型
    private String mResourceUri; // 资源地址
    private String mResourceName; // 资源名字
    private String mResourceContent;// 资源内容
    private String mResourceImage;// 资源图片
    /**
     * This field is left null by every constructor, so it holds a value only after
     * setEncryptVersion or unparcelling.
     */
    private String encryptVersion; // 加密版本
    private String mLessonId; // lessonId
    private String mCourseId; // courseId
    private double mDuration; // 时长
    /**
     * This flag is false unless setVip or a parcelled value of 1 sets it.
     */
    private boolean vip;
    private String mExtParam; // 扩展参数

    public ResourceModel() {
    }

    /**
     * Util.inferContentType reads the URI path, so "…/a.m3u8" gives C.TYPE_HLS and a plain
     * "…/a.mp3" gives C.TYPE_OTHER, and that result becomes the resource type.
     */
    public ResourceModel(String mResourceUri) {
        this(Util.inferContentType(Uri.parse(mResourceUri)), mResourceUri);
    }

    public ResourceModel(int resourceType, String resourceUri) {
        this(resourceType, resourceUri, null, null,0);
    }

    /**
     * Content, lesson id and course id are passed on as null.
     */
    public ResourceModel(int resourceType, String resourceUri, String resourceName, String resourceImage, double duration) {
        this(resourceType, resourceUri, resourceName, null, resourceImage, null, null, duration);
    }

    /**
     * Duration is passed on as 0.
     */
    public ResourceModel(int resourceType, String resourceUri, String resourceName, String resourceContent, String resourceImage, String lessonId, String courseId) {
        this(resourceType, resourceUri, resourceName, resourceContent, resourceImage,lessonId,courseId,0);
    }

    /**
     * The other constructors end here. The encryption version, extra parameter and VIP flag stay
     * null or false.
     */
    public ResourceModel(int resourceType, String resourceUri, String resourceName, String resourceContent, String resourceImage, String lessonId, String courseId, double duration) {
        mResourceType = resourceType;
        mResourceUri = resourceUri;
        mResourceName = resourceName;
        mResourceContent = resourceContent;
        mResourceImage = resourceImage;
        mLessonId = lessonId;
        mCourseId = courseId;
        mDuration = duration;
    }

    public String getCourseId() {
        return mCourseId;
    }

    public void setCourseId(String mCourseId) {
        this.mCourseId = mCourseId;
    }

    public double getDuration() {
        return mDuration;
    }

    /**
     * This setter returns this so calls can be chained, as setExtParam and setVip do. The other
     * setters return void.
     */
    public ResourceModel setDuration(double duration) {
        mDuration = duration;
        return this;
    }

    public String getEncryptVersion() {
        return encryptVersion;
    }

    public void setEncryptVersion(String encryptVersion) {
        this.encryptVersion = encryptVersion;
    }

    public String getExtParam() {
        return mExtParam;
    }

    public ResourceModel setExtParam(String extParam) {
        this.mExtParam = extParam;
        return this;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public void setLessonId(String mLessonId) {
        this.mLessonId = mLessonId;
    }

    public String getResourceContent() {
        return mResourceContent;
    }

    public void setResourceContent(String mResourceContent) {
        this.mResourceContent = mResourceContent;
    }

    public String getResourceImage() {
        return mResourceImage;
    }

    public void setResourceImage(String mResourceImage) {
        this.mResourceImage = mResourceImage;
    }

    public String getResourceName() {
        return mResourceName;
    }

    public void setResourceName(String mResourceName) {
        this.mResourceName = mResourceName;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public void setResourceType(int mResourceType) {
        this.mResourceType = mResourceType;
    }

    public String getResourceUri() {
        return mResourceUri;
    }

    public void setResourceUri(String mResourceUri) {
        this.mResourceUri = mResourceUri;
    }

    public boolean isVip() {
        return vip;
    }

    public ResourceModel setVip(boolean vip) {
        this.vip = vip;
        return this;
    }

    @Override
    public int describeContents() {
        // Returning 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "ResourceModel{" +
                "mResourceType=" + mResourceType +
                ", mResourceUri='" + mResourceUri + '\'' +
                ", mResourceName='" + mResourceName + '\'' +
                ", mResourceContent='" + mResourceContent + '\'' +
                ", mResourceImage='" + mResourceImage + '\'' +
                ", mLessonId='" + mLessonId + '\'' +
                ", mCourseId='" + mCourseId + '\'' +
                ", mDuration=" + mDuration +
                '\'' +
                '}';
    }

    /**
     * The fields are read in exactly the order writeToParcel writes them, so adding or moving a
     * field means changing both methods together, or every later field is read wrongly.
     */
    protected ResourceModel(Parcel in) {
        mResourceType = in.readInt();
        mResourceUri = in.readString();
        mResourceName = in.readString();
        mResourceContent = in.readString();
        mResourceImage = in.readString();
        mLessonId = in.readString();
        mCourseId = in.readString();
        mDuration = in.readDouble();
        this.mExtParam = in.readString();
        encryptVersion = in.readString();
        // The flag travels as an int because writeToParcel writes 1 or 0, and only 1 reads back as
        // true.
        this.vip = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mResourceType);
        dest.writeString(mResourceUri);
        dest.writeString(mResourceName);
        dest.writeString(mResourceContent);
        dest.writeString(mResourceImage);
        dest.writeString(mLessonId);
        dest.writeString(mCourseId);
        dest.writeDouble(mDuration);
        dest.writeString(mExtParam);
        dest.writeString(encryptVersion);
        dest.writeInt(vip ? 1 : 0);
    }
}
