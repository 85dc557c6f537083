/*
 * Reads the hardware address of the interface named wlan0 (any letter case) and renders it as
 * colon-separated uppercase hex; a missing interface, a null address or any exception yields an
 * empty string.
 */
package cn.gallelia.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {

    /**
     * wlan0 网卡的 MAC 地址，如 "02:00:00:00:00:00"；取不到时为 ""
     */
    public static String getNewMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // A Byte argument to %02X is formatted unsigned, so -1 gives FF and 10 gives
                    // 0A; an empty array leaves the builder empty and returns "".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
