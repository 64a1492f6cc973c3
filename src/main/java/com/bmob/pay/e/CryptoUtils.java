package com.bmob.pay.e;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.nortatec.CommonUtils;
import net.nortatec.Md5Util;

/**
 * Keys, signing data and the ciphers of the payment API. Bodies are AES/ECB/PKCS5Padding under the
 * first 16 UTF-8 bytes of the key (zero-padded), carried as Base64 text.
 */
public final class CryptoUtils {

    /** Local time minus server time, in seconds; set by init. */
    public static int timeDelta;

    /** The session key handed out by the secret exchange. */
    public static String secretKey;

    private CryptoUtils() {
    }

    /** The app key from the manifest meta-data BMOB_APPKEY, or "" when there is none. */
    public static String getAppKey(Context context) {
        String appKey = CommonUtils.getMetaData(context, "BMOB_APPKEY");
        // Never returns null.
        return appKey == null ? "" : appKey;
    }

    /** The User-Agent is a fresh random key per request: the secret exchange body is encrypted under it. */
    public static Map buildHeaders(Context context, String url) {
        Map<String, String> headers = new HashMap<>();
        // A UUID without its four dashes is 32 hex characters, 36 minus 4. Only its first 16 bytes
        // form the AES key.
        headers.put("User-Agent", UUID.randomUUID().toString().replace("-", ""));
        headers.put("Content-Type", "text/plain; charset=utf-8");
        return headers;
    }

    /** MD5 of the app's first signing certificate, or "" when it has none. */
    public static String getAppSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            // Only the first certificate is hashed.
            return Md5Util.md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Server time in Unix seconds. */
    public static long getTimestamp() {
        // For example, local 1000 seconds with a delta of 5 gives 995. Integer division drops the
        // milliseconds.
        return System.currentTimeMillis() / 1000 - timeDelta;
    }

    public static String encryptWithKey(String key, String plain) {
        try {
            byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the output on one line, without a break every 76 characters.
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Encryption failures become unchecked. The decrypt methods pass
            // GeneralSecurityException through instead.
            throw new IllegalStateException(e);
        }
    }

    public static String encrypt(String plain) {
        // Uses secretKey as it is at call time, so a new key applies to every later call.
        return encryptWithKey(secretKey, plain);
    }

    public static String decryptWithKey(String key, String text) throws GeneralSecurityException {
        // A wrong key or bad padding throws GeneralSecurityException. Text that is not Base64
        // makes Base64.decode throw IllegalArgumentException.
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static String decrypt(String text) throws GeneralSecurityException {
        return decryptWithKey(secretKey, text);
    }

    /** Before the secret exchange there is no session key; bodies built then are never sent. */
    private static Cipher cipher(int mode, String key) throws GeneralSecurityException {
        // A null key is treated as an empty byte array.
        byte[] raw = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // copyOf cuts keys to 16 bytes (AES-128) and pads shorter ones with zeros. A 32-character
        // key uses its first 16 characters; a 10-byte key gets 6 zero bytes. A multi-byte
        // character can be split at byte 16.
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(raw, 16), "AES"));
        return cipher;
    }
}
