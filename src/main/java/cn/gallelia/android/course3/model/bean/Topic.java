package cn.gallelia.android.course3.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Topic implements Serializable, Parcelable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Integer type;
    private String appIcon;

    private Boolean portalReadOnly = false;

    private Integer limitRule;

    private Integer limitMinVideoLength;

    private Integer limitMaxVideoLength;

    private String placeholder;

    private String summary;

    public String getAppIcon() {
        return appIcon;
    }

    public Long getId() {
        return id == null ? 0 : id;
    }

    public Integer getLimitMaxVideoLength() {
        return limitMaxVideoLength == null ? 0 : limitMaxVideoLength;
    }

    public Integer getLimitMinVideoLength() {
        return limitMinVideoLength == null ? 0 : limitMinVideoLength;
    }

    public Integer getLimitRule() {
        return limitRule == null ? 0 : limitRule;
    }

    public String getName() {
        return name;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getSummary() {
        return summary;
    }

    public Integer getType() {
        return type == null ? 0 : type;
    }

    public Boolean isPortalReadOnly() {
        return portalReadOnly == null ? false : portalReadOnly;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLimitMaxVideoLength(Integer limitMaxVideoLength) {
        this.limitMaxVideoLength = limitMaxVideoLength;
    }

    public void setLimitMinVideoLength(Integer limitMinVideoLength) {
        this.limitMinVideoLength = limitMinVideoLength;
    }

    public void setLimitRule(Integer limitRule) {
        this.limitRule = limitRule;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setPortalReadOnly(Boolean portalReadOnly) {
        this.portalReadOnly = portalReadOnly;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(Integer type) {
        this.type = type;

    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    public Topic() {
    }

    protected Topic(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.name = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.appIcon = in.readString();
        this.portalReadOnly = in.readByte() != 0;
        this.limitRule = in.readInt();
        this.limitMinVideoLength = in.readInt();
        this.limitMaxVideoLength = in.readInt();
        this.placeholder = in.readString();
        this.summary = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.getId());
        dest.writeString(this.name);
        dest.writeValue(this.getType());
        dest.writeString(this.appIcon);
        dest.writeByte(this.isPortalReadOnly() ? (byte) 1 : (byte) 0);
        dest.writeInt(this.getLimitRule());
        dest.writeInt(this.getLimitMinVideoLength());
        dest.writeInt(this.getLimitMaxVideoLength());
        dest.writeString(this.placeholder);
        dest.writeString(this.summary);
    }
}
