// Stands in for Walle's channel reader (com.meituan.android.walle.WalleChannelReader): reads the
// channel that Walle writes into the APK Signing Block of the installed APK, as the JSON value
// {"channel": ...} under block id 0x71777777. Gives null when the APK has no such block.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            ByteBuffer block = readSigningBlock(apk);
            while (block != null && block.remaining() >= 12) {
                int length = (int) block.getLong();
                int next = block.position() + length;
                if (block.getInt() == CHANNEL_BLOCK_ID) {
                    byte[] value = new byte[length - 4];
                    block.get(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
                block.position(next);
            }
        } catch (Exception e) {
            // No APK, or one that is not a zip: there is no channel.
        }
        return null;
    }

    /** The id-value pairs of the APK Signing Block, which sits right before the central directory. */
    private static ByteBuffer readSigningBlock(RandomAccessFile apk) throws Exception {
        // The end-of-central-directory record is the last 22 bytes plus a comment of up to 64 KiB.
        int tailLength = (int) Math.min(apk.length(), 22 + 0xffff);
        ByteBuffer tail = read(apk, apk.length() - tailLength, tailLength);
        int eocd = tailLength - 22;
        while (eocd >= 0 && tail.getInt(eocd) != EOCD_SIGNATURE) {
            eocd--;
        }
        long centralDirectory = tail.getInt(eocd + 16) & 0xffffffffL;
        ByteBuffer footer = read(apk, centralDirectory - 24, 24);
        String magic = new String(footer.array(), 8, 16, StandardCharsets.US_ASCII);
        if (!"APK Sig Block 42".equals(magic)) {
            return null;
        }
        long blockSize = footer.getLong(0);
        return read(apk, centralDirectory - blockSize, (int) blockSize - 24);
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
