/*
 * A playable resource built on ResourceModel that adds lyrics, an English name, several ids, a
 * type and a position in a list. It travels between Android components as a Parcel and is also
 * Serializable. The Parcel constructor reads the parent's data and then this class's fields in
 * exactly the order writeToParcel writes them. Some setters return this so calls can be chained;
 * others return void.
 */
package cn.gallelia.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.gallelia.player.audio.ResourceModel;

import com.google.android.exoplayer2.util.Util;

import java.io.Serializable;

/**
 * model for source
 */

public class BwSourceModel extends ResourceModel implements Parcelable, Serializable {
    /**
     * Android uses this to rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<BwSourceModel> CREATOR = new Creator<BwSourceModel>() {
        @Override
        public BwSourceModel createFromParcel(Parcel source) {
            return new BwSourceModel(source);
        }

        @Override
        public BwSourceModel[] newArray(int size) {
            return new BwSourceModel[size];
        }
    };
    private String lrc;
    private String enName;
    private long sourceId;
    private String shortId;
    private int sourceType;
    /**
     * type and positionInList start at -1 to mean unset, while the other numeric fields start at
     * 0.
     */
    private int type = -1;
    private int positionInList = -1;
    private long componentId;
    private long audioId;

    public BwSourceModel() {
    }

    protected BwSourceModel(Parcel in) {
        // The parent's fields must be read first because writeToParcel writes the parent's data
        // first.
        super(in);
        lrc = in.readString();
        sourceType = in.readInt();
        sourceId = in.readLong();
        enName = in.readString();
        shortId = in.readString();
        positionInList = in.readInt();
        componentId = in.readLong();
        audioId = in.readLong();
        // Order: lrc, sourceType, sourceId, enName, shortId, positionInList, componentId, audioId,
        // type. A change to this list breaks decoding unless writeToParcel changes the same way.
        type = in.readInt();
    }

    public BwSourceModel(int contentType, String filePath) {
        super(contentType, filePath, null, null, 0);
    }

    public BwSourceModel(int contentType, String filePath, String title, String extension, double duration) {
        // Artist, album and cover URL are passed as null, following the parameter order of the
        // seven-argument constructor below.
        super(contentType, filePath, title, null, extension, null, null, duration);
    }

    public BwSourceModel(int contentType, String filePath, String title, String artist, String extension, String album, String coverUrl) {
        // Duration is fixed at 0.0 for this form.
        super(contentType, filePath, title, artist, extension, album, coverUrl, 0.0);
    }

    public BwSourceModel(String uri) {
        // The content type comes from the URI, for example a path ending in ".m3u8" is inferred as
        // HLS.
        super(Util.inferContentType(uri), uri);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public long getAudioId() {
        return audioId;
    }

    public long getComponentId() {
        return componentId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public void setComponentId(long componentId) {
        this.componentId = componentId;
    }

    public String getEnName() {
        return enName;
    }

    public BwSourceModel setEnName(String enName) {
        this.enName = enName;
        return this;
    }

    public String getLrc() {
        return lrc;
    }

    public BwSourceModel setLrc(String lrc) {
        this.lrc = lrc;
        return this;
    }

    public int getPositionInList() {
        return positionInList;
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    public String getShortId() {
        return shortId;
    }

    public BwSourceModel setShortId(String shortId) {
        this.shortId = shortId;
        return this;
    }

    public long getSourceId() {
        return sourceId;
    }

    public BwSourceModel setSourceId(long sourceId) {
        this.sourceId = sourceId;
        return this;
    }

    public int getSourceType() {
        return sourceType;
    }

    public BwSourceModel setSourceType(int sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first, then the subclass fields follow in the same order the Parcel
        // constructor reads them.
        super.writeToParcel(dest, flags);
        dest.writeString(lrc);
        dest.writeInt(sourceType);
        dest.writeLong(sourceId);
        dest.writeString(enName);
        dest.writeString(shortId);
        dest.writeInt(positionInList);
        dest.writeLong(componentId);
        dest.writeLong(audioId);
        dest.writeInt(type);
    }
}
