/*
 * Parcelable and Serializable item that carries display data (type, titles, content, image and
 * link strings, version, tag, column name) plus an array of key/value Ext entries. Helper methods
 * scan those entries for specific keys: isPlanB looks for a planName/homeb pair, and the two parse
 * methods return color values. getItemType and getSpanSize override getters of the framework base
 * class. writeToParcel and the Parcel constructor must stay in the same field order.
 */
package cn.gallelia.android.media.dub.model.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.gallelia.framework.model.BwBaseMultple;

import java.io.Serializable;
import java.util.Arrays;

public class OpBean extends BwBaseMultple implements Parcelable, Serializable {
    public final static long serialVerisionUID = 1l;
    private int type;
    private int subType;
    private String name;
    private String title;
    private String subTitle;
    private String content;
    private String imgURL;
    private String link;
    private int itemType;
    private int spanSize;
    private int index;
    private String statisticTitle;
    private int version;
    private String tag;
    /**
     * Key/value extras; the field may be null, which every scan below treats as no entries.
     */
    private Ext[] ext;
    private String columnName;

    public OpBean() {}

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

    /**
     * Supplied to the base class; the value comes only from setItemType.
     */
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
     * Unlike the other string getters in this class, this one maps null or empty to "".
     */
    @NonNull
    public String getTag() {
        if (TextUtils.isEmpty(tag)) {
            return  "";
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
     * Walks ext in order and returns true at the first entry whose key is exactly "planName" and
     * whose value is exactly "homeb". Matching is case-sensitive, and null keys or values simply
     * fail to match. Example: [{planName, homea}, {planName, homeb}] returns true on the second
     * entry.
     */
    public boolean isPlanB() {
        if (ext != null) {
            // The loop variable shadows the field, so inside the loop ext is one entry, not the
            // array.
            for (Ext ext : ext) {
                if ("planName".equals(ext.getKey()) && "homeb".equals(ext.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the value of the first entry keyed "pageIndicatorColor", which is null if that
     * entry's value is null; with no such entry or a null array it returns "". Later duplicates of
     * the key are ignored.
     */
    public String parsePageIndicatorColor() {
        if (ext != null) {
            for (Ext ext : ext) {
                if ("pageIndicatorColor".equals(ext.key)) {
                    return ext.value;
                }
            }
        }
        return "";
    }

    /**
     * Same scan as parsePageIndicatorColor, for the "shadowColor" key.
     */
    public String parseShadowColor() {
        if (ext != null) {
            for (Ext ext : ext) {
                if ("shadowColor".equals(ext.key)) {
                    return ext.value;
                }
            }
        }
        return "";
    }

    /**
     * Returns this, unlike the other setters, so it can be chained.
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
     * Arrays.toString prints "null" for a null ext array; Ext has no toString of its own, so each
     * entry shows as its class name and hash.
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back one to one; the
     * ext array goes out as a parcelable array, which records its length and each entry's class.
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
        // readParcelableArray returns a Parcelable[], not an Ext[]; the class loader lets it load
        // Ext by name.
        Parcelable[] parcelables = in.readParcelableArray(Ext[].class.getClassLoader());
        // Arrays.copyOf with Ext[].class builds a properly typed array of the same length, so
        // getExt() can return Ext[] without a cast failure; a null array stays null.
        this.ext = parcelables == null ? null : Arrays.copyOf(parcelables, parcelables.length, Ext[].class);
        this.columnName = in.readString();
    }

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


    /**
     * ext
     */
    public static class Ext implements Parcelable, Serializable{

        /**
         * Compared by exact match in isPlanB and the parse methods.
         */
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

        /**
         * Writes key then value; Ext(Parcel) reads them back in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.key);
            dest.writeString(this.value);
        }

        /**
         * Package-private, and reached through CREATOR when OpBean reads its ext array.
         */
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
