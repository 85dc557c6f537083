/*
 * Holds a logo URL and a QR code URL as two plain strings, with getters and setters that do no
 * checks.
 */
package cn.gallelia.leo.growth;

public class PosterQRCode {

    String logoUrl;
    String qrCodeUrl;

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
