/*
 * Wraps a native library for signing, sign checking, encrypting and decrypting, and adds a
 * pure-Java AES-CBC decryptor. A Context must be stored through initAes before encrypt or decrypt
 * can reach native code. getSignature gathers device fields, passes them to native code, and turns
 * the hex result into URL-safe Base64. hex2Bytes1 and md5KeyHex are the helpers that connect the
 * signing and decryption steps to the JDK.
 */
package c.l.o;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.device.net.DeviceInfo;

public class AesUtils {
    /**
     * Static and shared by every caller; it is set only by initAes, and while it stays null,
     * encrypt and decrypt hand back their input unchanged.
     */
    private static Context context;

    public synchronized static boolean isValidSign(Context context1) {
        return jnicheckSign(context1);
    }

    static {
        // Runs once when the class is initialised, so every native method below depends on this
        // library being loadable.
        System.loadLibrary("AntiEncrypt");
    }

    private static native byte[] jnidecrypt(Context context, String str);

    private static native boolean jnicheckSign(Context context);

    private static native String jniencrypt(Context context, byte[] data);

    private static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;

    private static AesUtils instance = null;

    /**
     * Synchronized on the class, like encrypt and getSignature, so calls that share the stored
     * context never overlap. The native bytes are read as UTF-8.
     */
    public synchronized static String decrypt(String data) {
        if (context == null) {
            Log.e("AesUtils", "AesUtils没有初始化，解密失败");
            return data;
        }

        Log.d("AesUtils", "bsres=" + data);
        String res = new String(jnidecrypt(context, data), CHARSET_UTF8);
        Log.d("AesUtils", "bsres=" + res);
        return res;
    }

    public synchronized static String encrypt(String str) {
        if (context == null) {
            Log.e("AesUtils", "AesUtils没有初始化，加密失败");
            return str;
        }

        // Converts the text with the platform default charset before the native call.
        return jniencrypt(context, str.getBytes());
    }

    /**
     * Builds the single instance lazily on the first call.
     */
    public static AesUtils getInstance() {
        if (instance == null) {
            instance = new AesUtils();
        }

        return instance;
    }

    private static native String stringFromJNI(Context context, String clientId, String secretKey, String deviceId, String imei, String macAddress, String androidId, String channel, String version, String signature);

    /**
     * Returns an empty string if any step throws, including a null result from the native call, so
     * callers never see an exception.
     */
    public static synchronized String getSignature(String clientId, String secretKey, String signatureVersion) {
        if (clientId == null) {
            clientId = "";
        }

        try {
            // 获取设备信息
            DeviceInfo deviceInfo = DeviceInfo.DeviceInfoHolder.instance;
            String deviceId = deviceInfo.getDeviceId();
            String imei = deviceInfo.getImei();
            String macAddress = deviceInfo.mac;
            // Removes the colons, so "aa:bb:cc" becomes "aabbcc". A null MAC becomes an empty
            // string.
            String mac = macAddress != null ? macAddress.replaceAll(":", "") : "";
            String androidId = deviceInfo.androidId;
            String channel = HXAntiTool.getAntiTool().getChannel();
            String version = deviceInfo.versionName;

            // 设置默认值
            String[] fields = {clientId, secretKey, deviceId, imei, mac, androidId, channel, version};
            // Each remaining null becomes the four-letter text "null", so the native side never
            // receives a null field.
            for (int i = 0; i < fields.length; i++) {
                if (fields[i] == null) fields[i] = "null";
            }

            // 调用 JNI 生成签名
            String rawSignature = stringFromJNI(
                    HXAntiTool.getAntiTool().getContext(),
                    fields[0],
                    fields[1],
                    fields[2],
                    fields[3],
                    fields[4],
                    fields[5],
                    fields[6],
                    fields[7],
                    signatureVersion
            );

            // 填充到 32 位
            while (rawSignature.length() < 32) {
                // Pads on the left to at least 32 chars. A 30-char result gets "00" in front, and
                // a longer result is left as it is.
                rawSignature = "0" + rawSignature;
            }

            // Base64 编码，处理特殊字符
            String encoded = Base64.encodeToString(hex2Bytes1(rawSignature), Base64.NO_PADDING | Base64.NO_WRAP);
            encoded = encoded.replaceAll("\\+", new String(new byte[]{'-'}));
            encoded = encoded.replaceAll(new String(new byte[]{'/'}), "_");
            encoded = encoded.replaceAll(new String(new byte[]{'='}), "");

            return encoded;
        } catch (Throwable t) {
            // 异常时返回空字符串
            return "";
        }
    }

    /**
     * Reads the string two chars at a time as one byte, so "3F" gives 0x30 | 0x0F = 0x3F.
     * Uppercase and lowercase hex letters are both accepted.
     */
    public static byte[] hex2Bytes1(String input) {
        byte[] bytes = new byte[input.length() / 2];
        char[] charArray = input.toCharArray();
        int[] arr = new int[2];
        int byteIndex = 0;
        for (int i = 0; i < charArray.length; i += 2) {
            for (int j = 0; j < 2; j++) {
                if (charArray[i + j] >= '0' && charArray[i + j] <= '9') {
                    arr[j] = charArray[i + j] - '0';
                } else if (charArray[i + j] >= 'A' && charArray[i + j] <= 'F') {
                    arr[j] = (charArray[i + j] - 'A') + 10;
                } else if (charArray[i + j] >= 'a' && charArray[i + j] <= 'f') {
                    arr[j] = (charArray[i + j] - 'a') + 10;
                }
            }
            // 取第1位做高位
            arr[0] = (arr[0] & 0x0f) << 4;
            // 取第2位做低位
            arr[1] = arr[1] & 0x0f;
            bytes[byteIndex] = (byte) (arr[0] | arr[1]);
            byteIndex++;
        }
        return bytes;
    }

    /**
     * The decoded Base64 data is laid out as a 16-byte IV followed by the ciphertext. The key is
     * the 32 ASCII bytes of an MD5 hex digest, which gives AES-256. Any failure prints a stack
     * trace and returns null.
     */
    public static String decryptBase64Aes(String encodedData, String secretKey) {
        String s = "";
        try {
            //base64解码
            byte[] raw = Base64.decode(encodedData, Base64.DEFAULT);

            //生成密钥
            SecretKeySpec key = new SecretKeySpec(md5KeyHex(secretKey, "iEP[90v8vdi1xoow"), "AES/CBC/NoPadding");

            //初始化向量，取数据的前16字节
            IvParameterSpec iv = new IvParameterSpec(raw, 0, 16);

            //构造密码器
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");

            //解密
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // NoPadding leaves any zero fill on the plaintext. trim() removes every leading and
            // trailing char at or below a space, and that includes those zero bytes.
            s = new String(cipher.doFinal(raw, 16, raw.length - 16), "UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return s;
    }

    // 计算两段字符串的MD5，返回其小写十六进制文本的字节
    private static byte[] md5KeyHex(String secretKey, String salt) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(secretKey.getBytes());
            md5.update(salt.getBytes());
            byte[] digest = md5.digest();
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < 16; ++i) {
                for (int j = 0; j < 2; ++j) {
                    // A byte such as 0xA5 is sign-extended when promoted to an int, but the 0x0f
                    // mask keeps only the wanted nibble, so 0xA5 gives 10 and then 5.
                    int n = j == 0 ? digest[i] >>> 4 : digest[i];
                    n &= 0x0f;
                    if (n <= 9) {
                        n += 0x30;
                    } else {
                        // 0x30 maps 0 to '0', and 0x57 maps 10 to 'a' (0x61), so the output is
                        // lowercase hex. 0xA5 becomes "a5".
                        n += 0x57;
                    }
                    str.append((char) n);
                }
            }
            return str.toString().getBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static void test() {

    }

    /**
     * Although this is an instance method, it writes the static context, which affects every
     * static caller.
     */
    public void initAes(Context context) {
        AesUtils.context = context;
    }
}
