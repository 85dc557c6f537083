/*
 * Keeps one process-wide instance wrapping two SharedPreferences files named after the package:
 * one holds plain strings and booleans, the other holds encrypted values. On write, a security
 * value is encoded as UTF-8, encrypted with AES/ECB/PKCS5Padding and stored as Base64 without line
 * breaks; reads reverse those steps. The 16-byte AES key is the MD5 digest of the package name.
 * The instance must come from getInstance, which builds it once from the application context.
 */
package cn.gallelia.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应用的偏好设置；Security 系列的值以 AES 加密后保存
 */
public class PreferenceUtils {
    /**
     * volatile lets the double-checked lock in getInstance see a fully built instance.
     */
    private static volatile PreferenceUtils instance;
    private final SharedPreferences preferences;
    private final SharedPreferences securityPreferences;
    private final SecretKeySpec secretKey;

    private PreferenceUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        securityPreferences = context.getSharedPreferences(context.getPackageName() + "_security", Context.MODE_PRIVATE);
        // MD5 yields 16 bytes, so the key is AES-128; it depends only on the package name, so the
        // same key is derived on every launch.
        secretKey = new SecretKeySpec(md5(context.getPackageName()), "AES");
    }

    public static PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceUtils.class) {
                if (instance == null) {
                    // Only the first caller's context matters; later contexts are ignored once the
                    // instance exists.
                    instance = new PreferenceUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getSecurityString(String key) {
        return getSecurityString(key, "");
    }

    /**
     * 没有保存或解密失败时为 defValue
     */
    public String getSecurityString(String key, String defValue) {
        String encrypted = securityPreferences.getString(key, null);
        // An absent or empty stored string returns defValue without decrypting.
        if (TextUtils.isEmpty(encrypted)) {
            return defValue;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // A wrong key, corrupted Base64 or bad padding lands in the catch and yields defValue.
            return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public void putSecurityString(String key, String value) {
        putSecurityString(key, value, true);
    }

    /**
     * @param apply true 时后台写入，false 时同步写入
     */
    public void putSecurityString(String key, String value, boolean apply) {
        SharedPreferences.Editor editor = securityPreferences.edit();
        if (value == null) {
            // A null value deletes the key instead of encrypting it.
            editor.remove(key);
        } else {
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                byte[] encrypted = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
                editor.putString(key, Base64.encodeToString(encrypted, Base64.NO_WRAP));
            } catch (Exception e) {
                e.printStackTrace();
                // When encryption fails nothing is written, so any previously stored value stays.
                return;
            }
        }
        if (apply) {
            editor.apply();
        } else {
            // commit writes synchronously before returning, for callers that need the value on
            // disk at once.
            editor.commit();
        }
    }

    private static byte[] md5(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // MD5 is a digest every Java platform must provide, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
