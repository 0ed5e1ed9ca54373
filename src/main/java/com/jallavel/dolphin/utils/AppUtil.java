/*
 * Static helpers for app-wide tasks, each independent of the others. The version lookups read this
 * package's info through the application object and return a default when the lookup fails. Other
 * helpers open a settings screen, copy text to the clipboard with a toast, draw a random int and
 * set a window's alpha.
 */
package com.jallavel.dolphin.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.jallavel.dolphin.DolphinApp;

import java.util.Random;

/**
 * app 相关
 */
public class AppUtil {

    /**
     * Returns "1.0.0" when the lookup throws or the name is empty.
     */
    public static String getVersionName(){
        String version = "";
        try {
            version = DolphinApp.APP.getPackageManager().getPackageInfo(DolphinApp.APP.getPackageName(),0).versionName;
            if(!TextUtils.isEmpty(version)){
                return version;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "1.0.0";
    }

    /**
     * Falls back to 1 when the lookup throws.
     */
    public static int getVersionCode(){
        int code = 1;
        try {
            code = DolphinApp.APP.getPackageManager().getPackageInfo(DolphinApp.APP.getPackageName(),0).versionCode;
        }catch (Exception e){
            e.printStackTrace();
        }
        return code;
    }

    /**
     * Tries two package launch intents in order and starts the first one that resolves; with
     * neither installed it opens the system's settings page for this app.
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent iqooSecureIntent = context.getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
        if (iqooSecureIntent != null) {
            context.startActivity(iqooSecureIntent);
        } else {
            Intent oppoSafeIntent = context.getPackageManager().getLaunchIntentForPackage("com.oppo.safe");
            if (oppoSafeIntent != null) {
                context.startActivity(oppoSafeIntent);
            } else {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                // Needed so startActivity works when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void copyText(Context context,CharSequence text){
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "Label" is only the clip's description; the copied content is text.
        ClipData clipData = ClipData.newPlainText("Label", text);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtil.showTextToast("已复制");
    }



    /**
     * Both bounds are inclusive. With min 3 and max 5, nextInt(3) gives 0–2, so the result is 3–5.
     * max must be at least min, or the bound is not positive and nextInt throws.
     */
    public static int createRandom(int min,int max){
        Random random = new Random();
        return random.nextInt(max-min+1)+min;
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Does nothing for a null or destroyed activity.
        if(activity==null||activity.isDestroyed()){
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        // Affects the whole activity window until another call sets the alpha again.
        activity.getWindow().setAttributes(lp);
    }
}
