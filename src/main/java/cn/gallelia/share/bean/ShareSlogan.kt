/*
 * Carries one share slogan (type, id, text) that can travel through Android Parcels or as a JSON
 * list through Gson. Parcel fields are written and read in the same order: int, int, then string.
 * The companion serves both as the Parcelable CREATOR and as the JSON helper.
 */
package cn.gallelia.share.bean

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable

data class ShareSlogan(val shareType: Int, val id: Int, val content: String) : Serializable, Parcelable {

    /**
     * A null string read back from the parcel becomes empty content.
     */
    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(shareType)
        parcel.writeInt(id)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShareSlogan> {
        override fun createFromParcel(parcel: Parcel): ShareSlogan {
            return ShareSlogan(parcel)
        }

        override fun newArray(size: Int): Array<ShareSlogan?> {
            return arrayOfNulls(size)
        }

        private class SloganListType : TypeToken<ArrayList<ShareSlogan>>()

        fun parseList(json: String): ArrayList<ShareSlogan> {
            val type = SloganListType().type;
            return Gson().fromJson(json, type)
        }

        fun toJson(list: ArrayList<ShareSlogan>): String {
            return Gson().toJson(list)
        }
    }
}
