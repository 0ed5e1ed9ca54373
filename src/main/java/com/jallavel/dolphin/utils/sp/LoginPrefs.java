/*
 * Stores the login ticket in a private preferences file with both key and value passed through
 * EncryptUtil. Reads first look for an old plaintext entry under the raw key and, if one holds
 * text, rewrite it in encrypted form before reading the encrypted entry. Being logged in means the
 * decrypted ticket is not empty.
 */
package com.jallavel.dolphin.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jallavel.dolphin.DolphinApp;
import com.jallavel.dolphin.utils.EncryptUtil;

/**
 * @Description: 登录信息存储
 */

public class LoginPrefs {

    private static final String SP_NAME = "LoginPref";

    private static SharedPreferences loginPref;

    /**
     * Opens the preferences file on first use and caches it; needs DolphinApp.APP to be set before
     * any call.
     */
    private static SharedPreferences getSharedPreferences() {
        if (loginPref == null) {
            loginPref = DolphinApp.APP.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return loginPref;
    }

    private static final String TICKET = "ticket";

    public static String getTicket() {
        return getDecodeSpData(TICKET);
    }

    public static void setTicket(String ticket) {
        setEncodeSpData(TICKET, ticket);
    }


    /**
     * Writes the encrypted pair and removes the raw key in one edit, so a migrated value lives
     * only under its encrypted key after commit.
     */
    private static void setEncodeSpData(String key, String value) {
        getSharedPreferences()
                .edit()
                .putString(EncryptUtil.getInstance().encrypt(key), EncryptUtil.getInstance().encrypt(value))
                .remove(key)
                .commit();
    }

    /**
     * Returns whatever decrypt gives for the stored value; with nothing stored it decrypts the
     * empty-string default.
     */
    private static String getDecodeSpData(String key) {
        String value = getSharedPreferences().getString(key, "");

        // 旧的明文数据迁移为加密存储
        if (!TextUtils.isEmpty(value)) {
            // An empty raw value is skipped, so a cleared ticket is not re-saved from a stale
            // plaintext entry.
            setEncodeSpData(key, value);
        }

        value = getSharedPreferences().getString(EncryptUtil.getInstance().encrypt(key), "");

        return EncryptUtil.getInstance().decrypt(value);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(getTicket());
    }

    /**
     * Blanks the encrypted ticket entry rather than removing it; isLogin then sees an empty value
     * and reports false.
     */
    public static void clear() {
        getSharedPreferences().edit()
                .putString(EncryptUtil.getInstance().encrypt(TICKET), "")
                .commit();
    }
}
