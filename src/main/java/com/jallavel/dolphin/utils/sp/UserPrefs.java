/*
 * Keeps the logged-in user's profile fields in one private preferences file, each under its own
 * key with a getter and setter. setData copies a whole User in one edit and exit writes every
 * profile field back to the same defaults the getters return, so after exit reads look the same as
 * on a fresh install. The first-run flag sits in the same file but is left alone by setData and
 * exit.
 */
package com.jallavel.dolphin.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallavel.dolphin.DolphinApp;
import com.jallavel.dolphin.bean.User;

public class UserPrefs {
    private static final String SP_NAME = "userDetailPref";
    private static SharedPreferences userPref;

    /**
     * Lazily opens and caches the file on first access; DolphinApp.APP must already be set.
     */
    private static SharedPreferences getSharedPreferences() {
        if (userPref == null) {
            userPref = DolphinApp.APP.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return userPref;
    }

    private static final String AVATAR_URL = "avatarUrl";

    public static String getAvatarUrl() {
        // Each getter returns its type's default when the key has never been written: empty
        // string, 0, 0L or false.
        return getSharedPreferences().getString(AVATAR_URL, "");
    }

    public static void setAvatarUrl(String avatarUrl) {
        // Each setter commits synchronously on the calling thread and ignores the boolean result
        // of commit.
        getSharedPreferences()
                .edit().putString(AVATAR_URL, avatarUrl).commit();
    }

    private static final String LAST_CLOCK_IN_DATE = "lastClockInDate";

    public static String getLastClockInDate() {
        return getSharedPreferences().getString(LAST_CLOCK_IN_DATE, "");
    }

    public static void setLastClockInDate(String lastClockInDate) {
        getSharedPreferences()
                .edit().putString(LAST_CLOCK_IN_DATE, lastClockInDate).commit();
    }

    private static final String CLOCK_IN_COUNT = "clockInCount";

    public static int getClockInCount() {
        // Read with getInt, so this key must only ever be written as an int, or the read throws a
        // ClassCastException.
        return getSharedPreferences().getInt(CLOCK_IN_COUNT, 0);
    }

    public static void setClockInCount(int clockInCount) {
        getSharedPreferences()
                .edit().putInt(CLOCK_IN_COUNT, clockInCount).commit();
    }


    private static final String CREATE_TIME = "createTime";

    public static String getCreateTime() {
        return getSharedPreferences().getString(CREATE_TIME, "");
    }

    public static void setCreateTime(String createTime) {
        getSharedPreferences()
                .edit().putString(CREATE_TIME, createTime).commit();
    }

    private static final String UPDATE_TIME = "updateTime";

    public static String getUpdateTime() {
        return getSharedPreferences().getString(UPDATE_TIME, "");
    }

    public static void setUpdateTime(String updateTime) {
        getSharedPreferences()
                .edit().putString(UPDATE_TIME, updateTime).commit();
    }

    private static final String NICKNAME = "nickname";

    public static String getNickname() {
        return getSharedPreferences().getString(NICKNAME, "");
    }

    public static void setNickname(String nickname) {
        getSharedPreferences()
                .edit().putString(NICKNAME, nickname).commit();
    }

    private static final String GENDER = "gender";

    public static int getGender() {
        return getSharedPreferences().getInt(GENDER, 0);
    }

    public static void setGender(int gender) {
        getSharedPreferences()
                .edit().putInt(GENDER, gender).commit();
    }

    private static final String UID = "uid";

    public static long getUid() {
        // Stored as a long; 0 is what a missing or cleared uid reads back as.
        return getSharedPreferences().getLong(UID, 0);
    }

    public static void setUid(long uid) {
        getSharedPreferences()
                .edit().putLong(UID, uid).commit();
    }

    private static final String PHONE = "phone";

    public static String getPhone() {
        return getSharedPreferences().getString(PHONE, "");
    }

    public static void setPhone(String phone) {
        getSharedPreferences()
                .edit().putString(PHONE, phone).commit();
    }

    private static final String BIND_WECHAT = "bindWechat";

    public static boolean getBindWechat() {
        return getSharedPreferences().getBoolean(BIND_WECHAT, false);
    }

    public static void setBindWechat(boolean bindWechat) {
        getSharedPreferences()
                .edit().putBoolean(BIND_WECHAT, bindWechat).commit();
    }

    /**
     * Refers to ISFIRST declared below; as a compile-time constant it is already set when this
     * runs.
     */
    public static void setIsFirst(boolean isFirst) {
        getSharedPreferences()
                .edit().putBoolean(ISFIRST, isFirst).commit();
    }

    private static final String ISFIRST = "isfirst";

    public static boolean getIsFirst() {
        // Defaults to false, so a fresh install reads false until setIsFirst(true) is called.
        return getSharedPreferences().getBoolean(ISFIRST, false);
    }

    public static void setData(User userDetail) {
        // A null user is ignored, leaving the saved profile unchanged.
        if (userDetail == null) {
            return;
        }
        // All ten profile fields go in one commit, so readers never see a mix of old and new
        // values from this call.
        getSharedPreferences().edit()
                .putString(AVATAR_URL, userDetail.getAvatarUrl())
                .putInt(CLOCK_IN_COUNT, userDetail.getClockInCount())
                .putString(LAST_CLOCK_IN_DATE, userDetail.getLastClockInDate())
                .putString(CREATE_TIME, userDetail.getCreateTime())
                .putString(UPDATE_TIME, userDetail.getUpdateTime())
                .putInt(GENDER, userDetail.getGender())
                .putString(NICKNAME, userDetail.getNickname())
                .putLong(UID, userDetail.getUid())
                .putBoolean(BIND_WECHAT, userDetail.isBindWechat())
                .putString(PHONE, userDetail.getPhone())
                .commit();
    }

    public static void exit() {
        // Resets the same ten fields setData writes, to the getters' defaults; the isfirst flag is
        // kept.
        getSharedPreferences().edit()
                .putString(AVATAR_URL, "")
                .putInt(CLOCK_IN_COUNT, 0)
                .putString(LAST_CLOCK_IN_DATE, "")
                .putString(CREATE_TIME, "")
                .putString(UPDATE_TIME, "")
                .putInt(GENDER, 0)
                .putString(NICKNAME, "")
                .putLong(UID, 0)
                .putBoolean(BIND_WECHAT, false)
                .putString(PHONE, "")
                .commit();
    }
}
