/*
 * Keeps one loading dialog in a static field. showDialog first dismisses any earlier dialog, then
 * builds a cancelable one showing the message. Cancelling it or calling dismissDialog clears the
 * field, so a new show replaces the old dialog instead of stacking.
 */
package com.jallavel.dolphin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.TextView;

import com.jallavel.dolphin.R;

/**
 * 加载动画
 */
public class DialogUtil {
    private static Dialog mDialog;

    public static void showDialog(Activity activity,String msg){
        try {
            dismissDialog();
            mDialog = new Dialog(activity, R.style.LoadingDialog);
            mDialog.setContentView(R.layout.view_loading_dialog);
            ((TextView)mDialog.findViewById(R.id.msg)).setText(msg);
            mDialog.setCancelable(true);
            if(mDialog.getWindow()!=null){
                // The translucent-status flag is only added on KitKat and later.
                if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.KITKAT){
                    mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
            // Cancelling through back or an outside touch clears the static reference too.
            mDialog.setOnCancelListener(dialog -> dismissDialog());
            // Checked after building: a finishing activity gets no dialog shown, and none is kept.
            if (activity == null || activity.isFinishing()) {
                mDialog = null;
                return;
            }
            mDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void dismissDialog(){
        try {
            if(mDialog!=null){
                // The field is reset only after a dismiss that did not throw.
                mDialog.dismiss();
                mDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
