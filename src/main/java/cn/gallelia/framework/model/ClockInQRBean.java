/*
 * Carries two strings, qr and qrUrl, for a clock-in QR code, and passes them between components as
 * a Parcel or through Java serialization. The Parcel constructor and writeToParcel both handle qr
 * first and then qrUrl, and this order must stay matched. The setters return this so they can be
 * chained.
 */
package cn.gallelia.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ClockInQRBean implements Parcelable, Serializable {
    public static final Creator<ClockInQRBean> CREATOR = new Creator<ClockInQRBean>() {
        @Override
        public ClockInQRBean createFromParcel(Parcel source) {
            return new ClockInQRBean(source);
        }

        @Override
        public ClockInQRBean[] newArray(int size) {
            return new ClockInQRBean[size];
        }
    };
    /**
     * A public constant that no code in this class uses.
     */
    public static final String DEFAULT_SERVICE_URL = "http://weixin.qq.com/r/YOUR_ACCOUNT_ID";
    private String qr;
    private String qrUrl;

    public ClockInQRBean(String qr, String qrUrl) {
        this.qr = qr;
        this.qrUrl = qrUrl;
    }

    /**
     * Private, so outside code builds instances only from a Parcel through CREATOR.
     */
    private ClockInQRBean(Parcel in) {
        this.qr = in.readString();
        this.qrUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getQr() {
        return qr;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public ClockInQRBean setQr(String qr) {
        this.qr = qr;
        return this;
    }

    public ClockInQRBean setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
        return this;
    }

    @Override
    public String toString() {
        // Prints both fields in quotes; a null field shows as 'null'.
        return "ClockInQRBean{" +
                "qr='" + qr + '\'' +
                ", qrUrl='" + qrUrl + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor.
        dest.writeString(this.qr);
        dest.writeString(this.qrUrl);
    }
}
