/*
 * Stand-in for the walle channel reader (not served). Reads the channel the way a walle build
 * writes it into the APK: a JSON value {"channel": ...} under ID 0x71777777 in the APK Signing
 * Block, which sits just before the ZIP central directory. Null when the APK carries none.
 */
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long BLOCK_MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long BLOCK_MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] value = readBlockValue(apk, CHANNEL_BLOCK_ID);
            return value == null ? null
                    : new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
        } catch (Exception e) {
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws Exception {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] readBlockValue(RandomAccessFile apk, int id) throws Exception {
        long length = apk.length();
        // End of central directory: signature 0x06054b50, at most 65535 comment bytes from the end.
        int tail = (int) Math.min(length, 22 + 0xffff);
        ByteBuffer end = read(apk, length - tail, tail);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (end.getInt(i) == 0x06054b50) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            return null;
        }
        long centralDir = end.getInt(eocd + 16) & 0xffffffffL;
        if (centralDir < 32) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDir - 24, 24);
        if (footer.getLong(8) != BLOCK_MAGIC_LO || footer.getLong(16) != BLOCK_MAGIC_HI) {
            return null;
        }
        long blockSize = footer.getLong(0);
        long start = centralDir - blockSize - 8;
        if (start < 0 || blockSize > Integer.MAX_VALUE) {
            return null;
        }
        // ID-value pairs: 8-byte length (of ID and value), 4-byte ID, value.
        ByteBuffer pairs = read(apk, start + 8, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long pairLength = pairs.getLong();
            if (pairLength < 4 || pairLength > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            byte[] value = new byte[(int) pairLength - 4];
            pairs.get(value);
            if (pairId == id) {
                return value;
            }
        }
        return null;
    }
}
