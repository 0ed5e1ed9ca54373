// Stand-in for pickerview's TimePickerView: a bottom dialog with year / month / day wheels (those the
// Type names) and 取消 / 确定; 确定 reports the chosen Date; written for this project.
package com.lvfq.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This picker is an android.app.Dialog window; the library's TimePickerView is not a Dialog but a
 * view that it adds over the activity's decor view when shown.
 */
public class TimePickerView extends Dialog {
    private static final int START_YEAR = 1900, END_YEAR = 2100;

    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final WheelView mYear, mMonth, mDay;
    private final Calendar mCalendar = Calendar.getInstance();
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type) {
        super(context);
        mYear = wheel(START_YEAR, END_YEAR, "年", type.name().contains("YEAR"));
        mMonth = wheel(1, 12, "月", type.name().contains("MONTH"));
        // The day wheel always lists 1 to 31 here, whatever month is selected; the library's
        // picker instead resizes its day wheel to the selected month's length (28 to 31 days).
        mDay = wheel(1, 31, "日", type.name().contains("DAY"));

        LinearLayout wheels = new LinearLayout(context);
        for (WheelView w : new WheelView[]{mYear, mMonth, mDay}) {
            wheels.addView(w, new LinearLayout.LayoutParams(0, -2, 1));
        }
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button("取消", Gravity.START);
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = button("确定", Gravity.END);
        submit.setOnClickListener(v -> {
            mCalendar.set(Calendar.DAY_OF_MONTH, 1);
            mCalendar.set(Calendar.YEAR, START_YEAR + mYear.getCurrentItem());
            mCalendar.set(Calendar.MONTH, mMonth.getCurrentItem());
            // Days past the month's end (e.g. 31 in April) become its last day.
            mCalendar.set(Calendar.DAY_OF_MONTH, Math.min(mDay.getCurrentItem() + 1, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            dismiss();
            if (mListener != null) {
                mListener.onTimeSelect(mCalendar.getTime());
            }
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(submit, new LinearLayout.LayoutParams(0, -2, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(bar);
        root.addView(wheels);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(-1, -2);
        setTime(new Date());
    }

    private WheelView wheel(int from, int to, String unit, boolean shown) {
        ArrayList<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i + unit);
        }
        WheelView w = new WheelView(getContext());
        w.setAdapter(new ArrayWheelAdapter<>(items));
        w.setVisibility(shown ? WheelView.VISIBLE : WheelView.GONE);
        return w;
    }

    private TextView button(String text, int gravity) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextSize(16);
        b.setTextColor(0xFF2A2830);
        b.setGravity(gravity);
        b.setPadding(40, 30, 40, 30);
        return b;
    }

    // Fields the Type hides keep the values of this time.
    public void setTime(Date date) {
        mCalendar.setTime(date);
        mYear.setCurrentItem(mCalendar.get(Calendar.YEAR) - START_YEAR);
        mMonth.setCurrentItem(mCalendar.get(Calendar.MONTH));
        mDay.setCurrentItem(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);
    }

    public void setCyclic(boolean cyclic) {
        mYear.setCyclic(cyclic);
        mMonth.setCyclic(cyclic);
        mDay.setCyclic(cyclic);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    public void setTextSize(float size) {
        mYear.setTextSize(size);
        mMonth.setTextSize(size);
        mDay.setTextSize(size);
    }
}
