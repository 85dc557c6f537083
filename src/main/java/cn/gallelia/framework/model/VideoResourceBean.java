/*
 * Wraps one ResourceModel so it can appear in a list with item type 1 and span 1, the same values
 * UnitCatalogues reports. It implements Parcelable only, not Serializable. It parcels nothing but
 * the wrapped model, which setResourcesBean sets and returns this for chaining.
 */
package cn.gallelia.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.gallelia.player.audio.ResourceModel;

public class VideoResourceBean extends BwBaseMultple implements Parcelable {


    private ResourceModel mResourcesBean;

    public VideoResourceBean() {
    }

    public ResourceModel getResourcesBean() {
        return mResourcesBean;
    }

    public VideoResourceBean setResourcesBean(ResourceModel resourcesBean) {
        mResourcesBean = resourcesBean;
        return this;
    }

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public int getSpanSize() {
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the model along with its class name, so the constructor below can restore the
        // right type; the flags are passed through unchanged.
        dest.writeParcelable(this.mResourcesBean, flags);
    }

    protected VideoResourceBean(Parcel in) {
        // Uses ResourceModel's class loader to find the parcelled class. A null model written here
        // is read back as null.
        mResourcesBean = in.readParcelable(ResourceModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoResourceBean> CREATOR = new Parcelable.Creator<VideoResourceBean>() {
        @Override
        public VideoResourceBean createFromParcel(Parcel source) {
            return new VideoResourceBean(source);
        }

        @Override
        public VideoResourceBean[] newArray(int size) {
            return new VideoResourceBean[size];
        }
    };
}
