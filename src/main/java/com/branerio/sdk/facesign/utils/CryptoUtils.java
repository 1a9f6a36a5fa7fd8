package com.branerio.sdk.facesign.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Opens the encrypted "data" of the SDK server's login reply (base64 of AES/ECB/PKCS5 with the given key). */
public class CryptoUtils {

    public static byte[] decrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are the raw AES key, so they must be 16, 24 or 32 bytes long.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
            return cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP));
        } catch (Exception e) {
            // Every failure ends here and returns an empty array.
            return new byte[0];
        }
    }
}
