/*
 * Hashes the string's bytes in the platform default charset with MD5 and returns the 16-byte
 * digest as 32 lowercase hex characters.
 */
package cn.gallelia.framework.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    private static String toHex(byte[] bytes) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0, len = bytes.length; i < len; i++) {
            // A negative byte prints as its unsigned value, so -1 becomes "ff".
            ret.append(String.format("%02x", bytes[i]));
        }
        return ret.toString();
    }

    public static String md5(String src) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(src.getBytes()));
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }


}
