/*
 * Builds a device identifier that always starts with "a", trying sources in order. With
 * phone-state permission granted, it uses the IMEI if it has at least 15 characters, then the SIM
 * serial if it has more than 10. Otherwise it uses a random UUID stored in the "sysCacheMap"
 * preferences. The infixes "imei", "sn" and "id" record which source was used, and the stored UUID
 * keeps the id the same across calls.
 */
package com.jallavel.dolphin.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 获取device唯一id
 */
public class DevicesIdUtil {

    public static String getDeviceId(Context cont) {
        String deviceId = "a";
        try {
            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(cont, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) cont.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = tm.getDeviceId();
                if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 15) {
                    return "a" + "imei" + deviceId;
                }
                deviceId = tm.getSimSerialNumber();
                if (!TextUtils.isEmpty(deviceId) && deviceId.length() > 10) {
                    return "a" + "sn" + deviceId;
                }
            }
            deviceId = getUUID(cont);
            if (!TextUtils.isEmpty(deviceId)) {
                return "a" + "id" + deviceId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from the telephony calls falls back to the stored UUID.
            return "a" + "id" + getUUID(cont);
        }
        return "a";
    }

    private static String getUUID(Context mContext) {
        String uuid;
        SharedPreferences preferences = mContext.getSharedPreferences("sysCacheMap", Context.MODE_PRIVATE);
        if (preferences != null) {
            uuid = preferences.getString("uuid", "");
        } else {
            uuid = "";
        }
        // The UUID is created once and saved with commit, which writes synchronously, so later
        // calls read the same value. Removing hyphens turns the 36-character string into 32 hex
        // characters.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).commit();
        }
        return uuid.replace("-", "");
    }
}
