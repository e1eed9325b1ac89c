/*
 * Wraps encryption, decryption, signing and signature-check routines, most of them native
 * functions from the ReportEncrypt library loaded when the class initializes, plus one pure-Java
 * AES decryption. The native encrypt and decrypt paths need a Context stored by initAes on an
 * instance from getInstance; until then they return their input unchanged. getSignature gathers
 * device fields from AConfig and the channel name, has the native code hash them with the key, and
 * turns the resulting hex into a Base64 string with some characters substituted. Each public
 * native-backed method is synchronized static, so those native calls share the class lock and
 * never overlap.
 */
package com.g.is;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    static {
        System.loadLibrary("ReportEncrypt");
    }

    public static void test() {
    }

    /**
     * Expects Base64 of a 16-byte IV followed by ciphertext; with NoPadding the ciphertext length
     * must be a multiple of 16, and any failure is printed and yields null.
     */
    public static String decryptAes(String str, String key) {
        try {
            byte[] raw = Base64.decode(str, Base64.DEFAULT);
            // The key is the 32 lowercase hex characters of MD5 over key then salt, used as 32 raw
            // bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(md5Hex(key, "AES_KEY_SALT_PLACEHOLDER"), "AES/CBC/NoPadding");
            // 前16字节为IV，其余为密文
            IvParameterSpec ivParameterSpec = new IvParameterSpec(raw, 0, 16);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            String result = new String(cipher.doFinal(raw, 16, raw.length - 16), "UTF-8");
            // trim drops trailing characters up to space, which removes the zero bytes that fill
            // out the last block.
            result = result.trim();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds lowercase hex by hand: for each digest byte the high and then the low nibble is
     * masked to 0–15 and shifted by +48 into '0'–'9' or by +87 into 'a'–'f', so 0xA3 becomes "a3".
     */
    private static byte[] md5Hex(String key, String salt) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(key.getBytes());
            md5.update(salt.getBytes());
            byte bytes[] = md5.digest();
            StringBuilder stringBuffer = new StringBuilder();
            for (int offset = 0; offset < 16; ++offset) {
                for (int i = 0; i < 2; ++i) {
                    int q = i == 0 ? bytes[offset] >>> 4 : bytes[offset];
                    q = q & 0xf;
                    if (q <= 9) {
                        q = q + 48;
                    } else {
                        q = q + 87;
                    }
                    stringBuffer.append((char) q);
                }
            }
            return stringBuffer.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /*aes解密*/
    public synchronized static String decrypt(String data) {
        // Without initAes the input is returned as is rather than decrypted.
        if (context == null) {
            Log.e("AesUtils", "AesUtils没有初始化，解密失败");
            return data;
        }
        byte[] res = jnidecrypt(context, data);
        String bsres = new String(res, CHARSET_UTF8);
        Log.d("AesUtils", "bsres length=" + bsres.length());
        return bsres;
    }

    private static native byte[] jnidecrypt(Context context, String src);

    /*aes加密*/
    public synchronized static String encrypt(String data) {
        if (context == null) {
            Log.e("AesUtils", "AesUtils没有初始化，加密失败");
            return data;
        }
        return jniencrypt(context, data.getBytes());
    }

    /*校验签名*/
    public synchronized static boolean isValidSign(Context context) {
        return jnicheckSign(context);
    }

    private static native boolean jnicheckSign(Context context);

    private native static String jniencrypt(Context context, byte[] src);

    private static AesUtils instance = null;
    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
    private static Context context;

    /**
     * Instance method that sets the shared static context used by encrypt, decrypt and
     * getSignature.
     */
    public void initAes(Context context) {
        AesUtils.context = context;
    }

    private native static String stringFromJNI(Context context, String track2, String serial_no, String device_id, String imei, String mac, String android_id, String channel, String version, String key);

    public static AesUtils getInstance() {
        if (instance == null) instance = new AesUtils();
        return instance;
    }

    public synchronized static String getSignature(String track2, String serial_no, String key) {
        try {
            track2 = track2 == null ? "" : track2;
            String[] array = new String[]{
                    track2, serial_no,
                    AConfig.getDeviceID(),
                    AConfig.getIMEI(),
                    AConfig.getMAC(),
                    AConfig.getANDROIDID(),
                    AppChannelUtils.getChannelName(context),
                    AConfig.getClientVersion()
            };
            // Null fields become the literal text "null", so all eight field arguments to the
            // native call are non-null strings.
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) array[i] = "null";
            }
            String hex = stringFromJNI(CUtils.getApplicationContext(),array[0], array[1], array[2], array[3], array[4], array[5], array[6], array[7],key);
            // Left-pads the native hex to 32 digits, so a three-digit result gains 29 zeros and
            // still gives 16 bytes after hex2Bytes1.
            while (hex.length() < 32) {
                hex = "0" + hex;
            }
            byte[] bytes = AConfig.hex2Bytes1(hex);
            // Encodes without padding or line breaks, then applies three substitutions whose
            // strings are built from byte arrays; the last replaces with an empty string, removing
            // matches. Any Throwable along the way yields an empty string.
            String s = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);
            return s.replaceAll("\\+", new String(new byte[]{0x2D}))
                    .replaceAll(new String(new byte[]{0x2F}), new String(new byte[]{0x5F}))
                    .replaceAll(new String(new byte[]{0x3D}), new String());
        } catch (Throwable e) {
        }
        return "";
    }
}
