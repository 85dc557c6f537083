/*
 * Carries everything a share needs, from texts and URLs to image data, mini-program fields and
 * related ids. Callers fill a Builder, and build() copies its values into a ShareEntity that has
 * only getters. The channel reads the values back through those getters. Most Builder strings
 * start as "" and type starts as "webpage", so those getters return non-null values even when no
 * setter was called. The entity also crosses component boundaries as a Parcelable: writeToParcel
 * writes field by field and the private Parcel constructor reads them back in the same order.
 */
package cn.gallelia.share.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Has no setters, so after build() the only mutable part is the slogan list, which getSlogans
 * hands out directly.
 */
public class ShareEntity implements Parcelable {
    private String imgUrl;
    private String title;
    private String description;
    private String url;
    private String mediaUrl;
    private String type;
    /**
     * When true, WxChannel builds an image message whatever the type is, though type still picks
     * the thumbnail load size.
     */
    private boolean isImg;
    private String imgPath;
    private String miniId;
    private String miniPath;
    /**
     * Passed unchanged into the SDK's miniprogramType and stays 0 unless set.
     */
    private int miniType;
    private String from;
    private String courseId;
    private String lessonId;
    private String posterId;
    private String noteId;
    private String sourceId;

    private String unlockType;
    /**
     * The list comes from the Builder by reference, not as a copy. It is parcelled with
     * writeSerializable, so every element must be Serializable for writing to succeed.
     */
    private ArrayList<ShareSlogan> slogans;//分享文案

    /**
     * Reachable only through Builder.build(). A field added here must also be added to the
     * Builder, to writeToParcel and to the Parcel constructor, in matching order.
     */
    private ShareEntity(Builder builder) {
        this.imgUrl = builder.imgUrl;
        this.title = builder.title;
        this.description = builder.description;
        this.url = builder.url;
        this.mediaUrl = builder.mediaUrl;
        this.type = builder.type;
        this.isImg = builder.isImg;
        this.imgPath = builder.imgPath;
        this.miniId = builder.miniId;
        this.miniPath = builder.miniPath;
        this.miniType = builder.miniType;
        this.from = builder.from;
        this.courseId = builder.courseId;
        this.lessonId = builder.lessonId;
        this.posterId = builder.posterId;
        this.noteId = builder.noteId;
        this.unlockType = builder.unlockType;
        this.slogans = builder.slogans;
        this.sourceId = builder.sourceId;
    }

    /**
     * The non-null value for a built entity comes from the Builder's "" default, not from any
     * check here.
     */
    @NonNull
    public String getDescription() {
        return description;
    }

    @NonNull
    public String getImgPath() {
        return imgPath;
    }

    @NonNull
    public String getImgUrl() {
        return imgUrl;
    }

    @NonNull
    public String getMediaUrl() {
        return mediaUrl;
    }

    @NonNull
    public String getMiniId() {
        return miniId;
    }

    @NonNull
    public String getMiniPath() {
        return miniPath;
    }

    public int getMiniType() {
        return miniType;
    }

    /**
     * Returns the held list itself, so a caller's changes show up in this entity. It is null when
     * setSlogans was never called.
     */
    public ArrayList<ShareSlogan> getSlogans() {
        return slogans;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    @NonNull
    public String getType() {
        // WxChannel checks for "text", "mini_program", "audio", "video" and "img" and treats any
        // other value, including the "webpage" default, as a webpage share.
        return type;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    public boolean isImg() {
        return isImg;
    }

    /**
     * Printed in WxChannel's debug log when message building fails.
     */
    @Override
    public String toString() {
        return "ShareEntity{" +
                "imgUrl='" + imgUrl + '\'' +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", url='" + url + '\'' +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", type='" + type + '\'' +
                ", isImg=" + isImg +
                ", imgPath='" + imgPath + '\'' +
                ", miniId='" + miniId + '\'' +
                ", miniPath='" + miniPath + '\'' +
                ", miniType=" + miniType +
                ", from='" + from + '\'' +
                ", courseId='" + courseId + '\'' +
                ", lessonId='" + lessonId + '\'' +
                ", posterId='" + posterId + '\'' +
                ", unlockType='" + unlockType + '\'' +
                ", noteId='" + noteId + '\'' +
                '}';
    }

    /**
     * Each setter returns this for chaining. Every entity built from one Builder shares that
     * Builder's current slogans list.
     */
    public static class Builder {
        private String imgUrl = "";
        private String title = "";
        private String description = "";
        private String url = "";
        private String mediaUrl = "";
        /**
         * Default that setType keeps when given null or an empty string.
         */
        private String type = "webpage";
        private boolean isImg;
        private String imgPath = "";
        private String miniId = "";
        private String miniPath = "";
        private int miniType = 0;
        private String from = "";
        /**
         * Unlike the fields above, these ids, unlockType and the slogan list have no default and
         * stay null unless set.
         */
        private String courseId;
        private String lessonId;
        private String posterId;
        private String noteId;
        private String sourceId;
        private String unlockType;
        private ArrayList<ShareSlogan> slogans;

        public Builder() {
        }

        public Builder setMiniPath(@NonNull String miniPath) {
            this.miniPath = miniPath;
            return this;
        }

        public Builder setMiniType(int miniType) {
            this.miniType = miniType;
            return this;
        }

        public Builder setCourseId(String courseId) {
            this.courseId = courseId;
            return this;
        }

        public Builder setLessonId(String lessonId) {
            this.lessonId = lessonId;
            return this;
        }

        public Builder setSourceId(String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder setNoteId(String noteId) {
            this.noteId = noteId;
            return this;
        }

        public Builder setPosterId(String posterId) {
            this.posterId = posterId;
            return this;
        }

        public Builder setSlogans(ArrayList<ShareSlogan> slogans) {
            this.slogans = slogans;
            return this;
        }

        public Builder setTitle(@NonNull String title) {
            this.title = title;
            return this;
        }

        public Builder setType(@NonNull String type) {
            // TextUtils.isEmpty is true for both null and "", so either one keeps the current
            // value. For example, setType("video").setType("") leaves "video".
            if (TextUtils.isEmpty(type)) {
                return this;
            }
            this.type = type;
            return this;
        }

        public Builder setUnlockType(@NonNull String unlockType) {
            this.unlockType = unlockType;
            return this;
        }

        public Builder setUrl(@NonNull String url) {
            this.url = url;
            return this;
        }

        public ShareEntity build() {
            // Can be called more than once; each call makes a new entity from the builder's
            // current state.
            return new ShareEntity(this);
        }

        public Builder setDescription(@NonNull String description) {
            this.description = description;
            return this;
        }

        public Builder setFrom(String from) {
            this.from = from;
            return this;
        }

        public Builder setImgPath(@NonNull String imgPath) {
            this.imgPath = imgPath;
            return this;
        }

        public Builder setImgUrl(@NonNull String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder setImg(boolean img) {
            isImg = img;
            return this;
        }

        public Builder setMiniId(@NonNull String miniId) {
            this.miniId = miniId;
            return this;
        }

    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imgUrl);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.url);
        dest.writeString(this.mediaUrl);
        dest.writeString(this.type);
        dest.writeByte(this.isImg ? (byte) 1 : (byte) 0);
        dest.writeString(this.imgPath);
        dest.writeString(this.miniId);
        dest.writeString(this.miniPath);
        dest.writeInt(this.miniType);
        dest.writeString(this.from);
        dest.writeString(this.courseId);
        dest.writeString(this.lessonId);
        dest.writeString(this.posterId);
        dest.writeString(this.noteId);
        dest.writeString(this.unlockType);
        dest.writeSerializable(this.slogans);
        dest.writeString(this.sourceId);
    }

    private ShareEntity(Parcel in) {
        // Mirrors writeToParcel step by step; any non-zero byte reads back as isImg true.
        this.imgUrl = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.url = in.readString();
        this.mediaUrl = in.readString();
        this.type = in.readString();
        this.isImg = in.readByte() != 0;
        this.imgPath = in.readString();
        this.miniId = in.readString();
        this.miniPath = in.readString();
        this.miniType = in.readInt();
        this.from = in.readString();
        this.courseId = in.readString();
        this.lessonId = in.readString();
        this.posterId = in.readString();
        this.noteId = in.readString();
        this.unlockType = in.readString();
        // Unchecked cast that assumes the Serializable read back is the ArrayList written by
        // writeToParcel.
        this.slogans = (ArrayList<ShareSlogan>) in.readSerializable();
        this.sourceId = in.readString();
    }

    /**
     * Required by Parcelable so Parcel and Bundle can rebuild instances. newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel source) {
            return new ShareEntity(source);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
