/*
 * Shows two pickers and reports the choice through a callback. The time picker opens at the
 * current time and hands back the picked date formatted with a caller-given pattern. The wheel
 * popup lists an array over the screen and returns the selected index when the confirm button is
 * pressed; cancel or a tap above the option area closes it without a callback.
 */
package com.jallavel.dolphin.utils.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallavel.dolphin.R;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.lib.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Util {

    /**
     * 弹出时间选择器
     */
    public static void alertTimerPicker(final Context mContext, TimePickerView.Type mType, final String format, final TimerPickerCallBack callBack) {
        // Non-cyclic, cancelable picker starting at the current time.
        final TimePickerView pvTime = new TimePickerView(mContext, mType);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        //时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // The pattern is applied to each selected date; for example "yyyy-MM-dd" would
                // give "2024-01-05"-style text to the callback.
                SimpleDateFormat mFormat = new SimpleDateFormat(format);
                callBack.onTimeSelect(mFormat.format(date));
            }
        });
        pvTime.setTextSize(16);
        pvTime.show();
    }

    public interface TimerPickerCallBack {
        void onTimeSelect(String date);
    }


    /**
     * 弹出选件
     */
    public static void alertBottomWheelOption(final Context context, ArrayList<?> arrayList, final OnWheelViewClick click) {
        //条件选择器
        final PopupWindow popupWindow = new PopupWindow();
        // Inflated with no parent, so the layout's own root sets the look of the popup.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_bottom_wheel_option, null);
        TextView btnSubmit = (TextView) contentView.findViewById(R.id.btnSubmit);
        final WheelView wv_option = (WheelView) contentView.findViewById(R.id.wv_option);

        // The wheel shows the list items in order, so the index passed to the callback matches the
        // position in arrayList.
        wv_option.setAdapter(new ArrayWheelAdapter(arrayList));
        wv_option.setCyclic(false);
        wv_option.setTextSize(16);

        //监听确定选择按钮
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so the callback can open another popup
                // without this one in the way.
                popupWindow.dismiss();
                click.onClick(v, wv_option.getCurrentItem());
            }
        });

        //监听取消按钮
        contentView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //设置SelectPicPopupWindow的View
        popupWindow.setContentView(contentView);
        // 点击选择区域上方时关闭
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The top of ll_container marks where the option area starts; releases above it,
                // in the dimmed part, close the popup.
                int height = v.findViewById(R.id.ll_container).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        popupWindow.dismiss();
                    }
                }
                // Every touch on the content view is consumed, including those inside the option
                // area that reach it.
                return true;
            }
        });

        //设置SelectPicPopupWindow弹出窗体可点击
        popupWindow.setOutsideTouchable(true);
        // 设置弹出窗体能获得焦点，才能响应里边的点击事件，但是会让popWindow外边的点击事件无效
        popupWindow.setFocusable(true);

        //设置SelectPicPopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // Full-screen width and height so the touch area above the options covers the rest of the
        // screen.
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);

        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // The popup is shown at the centre of the screen, shifted up by this measured height.
        int height = popupWindow.getContentView().getMeasuredHeight();
        // context must be an Activity, since it is cast to get the content frame whose first child
        // anchors the popup.
        popupWindow.showAtLocation(((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).getChildAt(0),
                Gravity.CENTER, 0, -height);
    }

    public interface OnWheelViewClick {
        void onClick(View view, int checkItem);   //点击确定按钮事件
    }
}
