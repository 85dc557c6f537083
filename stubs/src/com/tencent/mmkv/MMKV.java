// Stands in for MMKV (com.tencent:mmkv), whose native library does not load on the JVM: a key-value
// store kept as one properties file per store id under the app's files dir.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static File rootDir;

    private final File file;

    private MMKV(File file) {
        this.file = file;
    }

    public static String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        return rootDir.getPath();
    }

    /** Every process reads the file again on each decode, so the mode needs nothing more here. */
    public static MMKV mmkvWithID(String mmapID, int mode) {
        return new MMKV(new File(rootDir, mmapID));
    }

    public synchronized boolean encode(String key, long value) {
        Properties values = load();
        values.setProperty(key, String.valueOf(value));
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized long decodeLong(String key, long defaultValue) {
        String value = load().getProperty(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    private Properties load() {
        Properties values = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException ignored) {
                // An unreadable file reads as an empty store.
            }
        }
        return values;
    }
}
