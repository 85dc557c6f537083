/*
 * Holds the playback settings for a video and an optional synced audio track: URLs, the current,
 * start and end positions, an audio offset, mute and auto-play flags, a display state, title,
 * repeat mode and a resource id. Both constructors are private, so an instance comes only from
 * Builder.build() or from the Parcelable CREATOR. The builder supplies defaults: auto-play on, the
 * long positions and audio offset at a shared large negative sentinel, empty strings and state 0.
 * The parcel path restores every field in the order writeToParcel wrote them, and setters then
 * change fields in place.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public final class MediaState implements Parcelable{
    /**
     * Values for the state field, matching the 0/1/2 meanings in its comment; neither setState nor
     * the builder checks that a value is one of them.
     */
    public static final int STATE_PLAY_RAW = 0;
    public static final int STATE_PLAY_RECORD = 1;
    public static final int STATE_RECORD = 2;

    /**
     * 是否自动播放
     */
    private boolean autoPlay;
    /**
     * 视频当前位置
     */
    private long videoPosition;
    /**
     * ExoPlayer<-----(开始)---->(结束)----->ExoPlayer
     */
    private long startPosition;
    /**
     * End bound paired with startPosition above; both are stored as given and passed through the
     * builder and the parcel unchanged.
     */
    private long endPosition;
    /**
     * 视频url
     */
    private String videoUrl;
    /**
     * 声音是否静音
     */
    private boolean videoMute;
    /**
     * 同步视频的音频位置
     */
    private long syncAudioPosition;
    /**
     * 同步视频的音频url
     */
    private String syncAudioUrl;
    /**
     * 同步原音频和新音频的offset
     */
    private long syncAudioOffset;
    /**
     * 视频的展现的状态,0原生，1合成可播放，2合成可录音回放
     */
    private int state;
    /**
     * 视频的标题
     */
    private String title;
    /**
     * 模式
     */
    private int repeatMode;

    private long resId;

    public long getEndPosition() {
        return endPosition;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    public long getResId() {
        return resId;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public int getState() {
        return state;
    }

    public long getSyncAudioOffset() {
        return syncAudioOffset;
    }

    public long getSyncAudioPosition() {
        return syncAudioPosition;
    }

    /**
     * Null and empty both come back as "", so even after a parcel round trip that carried a null
     * string this getter returns a non-null value.
     */
    @NonNull
    public String getSyncAudioUrl() {
        if (TextUtils.isEmpty(syncAudioUrl)) {
            return  "";
        }
        return syncAudioUrl;
    }

    @NonNull
    public String getTitle() {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        return title;
    }

    public long getVideoPosition() {
        return videoPosition;
    }

    @NonNull
    public String getVideoUrl() {
        if (TextUtils.isEmpty(videoUrl)) {
            return "";
        }
        return videoUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isVideoMute() {
        return videoMute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setEndPosition(long endPosition) {
        this.endPosition = endPosition;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setResId(long resId) {
        this.resId = resId;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSyncAudioOffset(long syncAudioOffset) {
        this.syncAudioOffset = syncAudioOffset;
    }

    public void setSyncAudioPosition(long syncAudioPosition) {
        this.syncAudioPosition = syncAudioPosition;
    }

    public void setSyncAudioUrl(@NonNull String syncAudioUrl) {
        this.syncAudioUrl = syncAudioUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoMute(boolean videoMute) {
        this.videoMute = videoMute;
    }

    public void setVideoPosition(long videoPosition) {
        this.videoPosition = videoPosition;
    }

    public void setVideoUrl(@NonNull String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Copies every builder field one to one; the builder's position becomes videoPosition, the
     * only field whose name differs between the two.
     */
    private MediaState(Builder builder) {
        autoPlay = builder.autoPlay;
        videoPosition = builder.position;
        startPosition = builder.startPosition;
        endPosition = builder.endPosition;
        videoUrl = builder.videoUrl;
        videoMute = builder.videoMute;
        syncAudioPosition = builder.syncAudioPosition;
        syncAudioUrl = builder.syncAudioUrl;
        syncAudioOffset = builder.syncAudioOffset;
        state = builder.state;
        title = builder.title;
        repeatMode = builder.repeatMode;
        resId = builder.resId;
    }

    /**
     * 0 tells Android the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 13 fields in a fixed order; the Parcel constructor reads them back in the same order
     * and with the same types, so adding, removing or reordering a field must change both places
     * together. Booleans go out as one byte, 1 for true and 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (autoPlay ? 1 : 0));
        dest.writeLong(videoPosition);
        dest.writeLong(startPosition);
        dest.writeLong(endPosition);
        dest.writeString(videoUrl);
        dest.writeByte((byte) (videoMute ? 1 : 0));
        dest.writeLong(syncAudioPosition);
        dest.writeString(syncAudioUrl);
        dest.writeLong(syncAudioOffset);
        dest.writeInt(state);
        dest.writeString(title);
        dest.writeInt(repeatMode);
        dest.writeLong(resId);
    }

    /**
     * Used by Android to rebuild MediaState objects from a Parcel and to create typed arrays of
     * them.
     */
    public static final Creator<MediaState> CREATOR = new Creator<MediaState>() {
        @Override
        public MediaState createFromParcel(Parcel source) {
            return new MediaState(source);
        }

        @Override
        public MediaState[] newArray(int size) {
            return new MediaState[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field; any nonzero byte reads as true, and a string written
     * as null reads back as null, which the string getters turn into "".
     */
    private MediaState(Parcel in) {
        autoPlay = in.readByte() != 0;
        videoPosition = in.readLong();
        startPosition = in.readLong();
        endPosition = in.readLong();
        videoUrl = in.readString();
        videoMute = in.readByte() != 0;
        syncAudioPosition = in.readLong();
        syncAudioUrl = in.readString();
        syncAudioOffset = in.readLong();
        state = in.readInt();
        title = in.readString();
        repeatMode = in.readInt();
        resId = in.readLong();
    }


    /**
     * builder
     */
    public static class Builder {

        /**
         * 是否自动播放
         */
        private boolean autoPlay  = true;
        /**
         * 视频当前位置，默认未设置
         */
        private long position = -9223372036854775807L;
        /**
         * ExoPlayer<-----(开始)---->(结束)----->ExoPlayer
         */
        private long startPosition = -9223372036854775807L;
        /**
         * Same sentinel default as position and startPosition, so a build without endPosition(...)
         * yields that value rather than 0.
         */
        private long endPosition = -9223372036854775807L;
        /**
         * 视频url
         */
        private String videoUrl = "";
        /**
         * 声音是否静音
         */
        private boolean videoMute = false;
        /**
         * 同步视频的音频位置
         */
        private long syncAudioPosition = -9223372036854775807L;
        /**
         *同步视频的音频url
         */
        private String syncAudioUrl = "";
        /**
         *同步原音频和新音频的offset
         */
        private long syncAudioOffset = -9223372036854775807L;
        /**
         * 视频的展现的状态,0原生，1合成可播放，2合成可录音回放
         */
        private int state = 0;
        /**
         * 视频的标题
         */
        private String title = "";
        /**
         * 模式
         */
        private int repeatMode = 0;

        /**
         * Has no initializer, so a build without resId(...) gives 0, unlike the position fields.
         */
        private long resId;

        /**
         * Starts from the defaults above; each setter below returns this so calls can be chained
         * before build().
         */
        public Builder() {

        }

        /**
         * Sets autoPlay; the default is true, so pass false to turn auto-play off.
         */
        public Builder audoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        /**
         * Current video position; if never called it stays at the sentinel default.
         */
        public Builder position(long position) {
            this.position = position;
            return this;
        }

        public Builder startPosition(long startPosition) {
            this.startPosition = startPosition;
            return this;
        }

        public Builder endPosition(long endPosition) {
            this.endPosition = endPosition;
            return this;
        }

        /**
         * The default is "", so a build without this call gives an empty URL rather than null.
         */
        public Builder videoUrl(@NonNull String url) {
            videoUrl = url;
            return this;
        }

        public Builder videoMute(boolean mute) {
            this.videoMute = mute;
            return this;
        }

        public Builder syncAudioPosition(long audioPosition) {
            this.syncAudioPosition = audioPosition;
            return this;
        }

        public Builder syncAudioUrl(@NonNull String url) {
            this.syncAudioUrl = url;
            return this;
        }

        /**
         * Offset between the original and new audio; it defaults to the same sentinel as the
         * positions, not to 0.
         */
        public Builder syncAudioOffset(long audioOffset) {
            this.syncAudioOffset  = audioOffset;
            return this;
        }

        /**
         * Meant to take STATE_PLAY_RAW, STATE_PLAY_RECORD or STATE_RECORD; the value is stored
         * without a check.
         */
        public Builder state(int state) {
            this.state = state;
            return this;
        }

        public Builder title(@NonNull String title) {
            this.title = title;
            return this;
        }

        public Builder repeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
            return this;
        }

        public Builder resId(long resId) {
            this.resId = resId;
            return this;
        }

        /**
         * Each call makes a new MediaState from the builder's current values, so one builder can
         * produce several instances and later setter calls don't change ones already built.
         */
        public MediaState build() {
            return new MediaState(this);
        }
    }

}
