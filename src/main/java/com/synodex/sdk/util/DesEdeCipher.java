package com.synodex.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

// 3DES (ECB, PKCS5 padding) over UTF-8 text, Base64 outside: the encrypted literals, the assets config
// and the cached server config. Same as: openssl enc -des-ede3 -K <KEY in hex> | base64 -w0
public class DesEdeCipher {

    private static final String ALGORITHM = "DESede/ECB/PKCS5Padding";
    private static final byte[] KEY = "SynodexAdSdkConfigKey#24".getBytes(Charset.forName("UTF-8"));
    private static final Charset UTF8 = Charset.forName("UTF-8");

    // null when text is null or encryption fails
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    // null when text is null, not Base64, or not encrypted with this key
    public static String decrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
            return new String(cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT)), UTF8);
        } catch (Exception e) {
            return null;
        }
    }
}
