package com.jallavel.dolphin.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the app's fixed key, Base64 text out. The same input always gives the same output, so
 * an encrypted key can name a SharedPreferences entry.
 */
public class EncryptUtil {

    private static final byte[] KEY = "Dolphin#Pref@Key".getBytes(StandardCharsets.UTF_8);
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static EncryptUtil instance;

    private final SecretKeySpec mKey = new SecretKeySpec(KEY, "AES");

    private EncryptUtil() {
    }

    public static synchronized EncryptUtil getInstance() {
        if (instance == null) {
            instance = new EncryptUtil();
        }
        return instance;
    }

    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mKey);
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * "" for an empty or undecodable input, so a cleared entry reads as nothing stored.
     */
    public String decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, mKey);
            byte[] out = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
