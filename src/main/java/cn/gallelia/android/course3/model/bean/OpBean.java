/*
 * Models one operations content item (type, titles, image, link, and key-value extensions) that
 * also acts as a row in a multi-type list through itemType and spanSize, which override methods of
 * its base class. It can cross component boundaries either as a Parcel or through Java
 * serialization. The parcel path writes fields in a fixed order, and the Parcel constructor reads
 * them back in that same order. The Ext array holds loose key-value settings. isPlanB,
 * parsePageIndicatorColor and parseShadowColor scan it from the start and act on the first
 * matching key.
 */
package cn.gallelia.android.course3.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gallelia.framework.model.BwBaseMultple;

import java.io.Serializable;
import java.util.Arrays;

public class OpBean extends BwBaseMultple implements Parcelable, Serializable {

    /**
     * Parcelable needs this static CREATOR to rebuild instances, and it delegates to the
     * OpBean(Parcel) constructor.
     */
    public static final Creator<OpBean> CREATOR = new Creator<OpBean>() {
        @Override
        public OpBean createFromParcel(Parcel source) {
            return new OpBean(source);
        }

        @Override
        public OpBean[] newArray(int size) {
            return new OpBean[size];
        }
    };
    public static final long serialVerisionUID = 1L;
    private int type;
    private int subType;
    private String name;
    private String title;
    private String subTitle;
    private String content;
    private String imgURL;  //图片文件
    private String link;    //链接
    //以下三个为扩展字段，用于Adapter
    private int itemType;
    private int spanSize;   //部分recyclerView,本item所占用的列数
    private int index;      //部分列表，本item的顺序
    private String tag;
    private String statisticTitle;
    private int version;

    /**
     * May be null; each scan method below treats a null array as having no entries.
     */
    private Ext[] ext;

    private String columnName;//卡片的栏目名

    public OpBean() {
    }

    public String getColumnName() {
        return columnName;
    }

    public String getContent() {
        return content;
    }

    public Ext[] getExt() {
        return ext;
    }

    public String getImgURL() {
        return imgURL;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getSpanSize() {
        return spanSize;
    }

    public String getStatisticTitle() {
        return statisticTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * A null or empty tag comes back as "", so callers never get null here.
     */
    @NonNull
    public String getTag() {
        if (TextUtils.isEmpty(this.tag)) {
            return "";
        }
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    /**
     * True only when some entry has key "planName" and value "homeb"; calling equals on the
     * literals means null keys or values just fail to match.
     */
    public boolean isPlanB() {
        if (null != ext) {
            for (Ext ext : ext) {
                if ("planName".equals(ext.getKey()) && "homeb".equals(ext.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the value of the first entry whose key is "pageIndicatorColor", as stored and
     * possibly null, or "" when ext is null or no key matches.
     */
    public String parsePageIndicatorColor() {
        if (null != ext) {
            for (Ext ext : ext) {
                if ("pageIndicatorColor".equals(ext.key)) {
                    return ext.value;
                }
            }
        }
        return "";
    }

    /**
     * Same first-match scan as parsePageIndicatorColor, for the "shadowColor" key.
     */
    public String parseShadowColor() {
        if (null != ext) {
            for (Ext ext : ext) {
                if ("shadowColor".equals(ext.key)) {
                    return ext.value;
                }
            }
        }
        return "";
    }

    /**
     * Unlike the other setters this returns the bean, so it can be chained when a column name is
     * attached during list building.
     */
    public OpBean setColumnName(String columnName) {
        this.columnName = columnName;
        return this;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExt(Ext[] ext) {
        this.ext = ext;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }

    public void setStatisticTitle(String statisticTitle) {
        this.statisticTitle = statisticTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The tag field is not part of this text.
     */
    @Override
    public String toString() {
        return "OpBean{" +
                "type=" + type +
                ", subType=" + subType +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", content='" + content + '\'' +
                ", imgURL='" + imgURL + '\'' +
                ", link='" + link + '\'' +
                ", itemType=" + itemType +
                ", spanSize=" + spanSize +
                ", index=" + index +
                ", statisticTitle='" + statisticTitle + '\'' +
                ", version=" + version +
                ", ext=" + Arrays.toString(ext) +
                ", columnName='" + columnName + '\'' +
                '}';
    }

    /**
     * The write order here must match the read order in OpBean(Parcel). itemType, spanSize and
     * index are not written, so a copy rebuilt from a parcel has them at zero.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.subType);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.content);
        dest.writeString(this.imgURL);
        dest.writeString(this.link);
        dest.writeInt(this.version);
        dest.writeParcelableArray(this.ext, flags);
        dest.writeString(this.columnName);
        dest.writeString(this.tag);
        dest.writeString(this.statisticTitle);
    }

    public OpBean(Parcel in) {
        this.type = in.readInt();
        this.subType = in.readInt();
        this.name = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.content = in.readString();
        this.imgURL = in.readString();
        this.link = in.readString();
        this.version = in.readInt();
        // The Ext class loader lets the parcel resolve the Ext class recorded for each element.
        Parcelable[] exts = in.readParcelableArray(Ext.class.getClassLoader());
        // readParcelableArray returns a Parcelable[] rather than an Ext[], so Arrays.copyOf with
        // Ext[].class builds an array of the right type. A null result leaves ext null.
        this.ext = exts == null ? null : Arrays.copyOf(exts, exts.length, Ext[].class);
        this.columnName = in.readString();
        this.tag = in.readString();
        this.statisticTitle = in.readString();
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * One key-value pair. It parcels as key then value, and the package-private Parcel constructor
     * below reads them back in that order through CREATOR.
     */
    public static class Ext implements Parcelable, Serializable {
        private String key;
        private String value;

        public Ext() {
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        Ext(Parcel in) {
            this.key = in.readString();
            this.value = in.readString();
        }

        public static final Creator<Ext> CREATOR = new Creator<Ext>() {
            @Override
            public Ext createFromParcel(Parcel source) {
                return new Ext(source);
            }

            @Override
            public Ext[] newArray(int size) {
                return new Ext[size];
            }
        };
    }

}
