/*
 * Shows a bottom sheet of text options that slides up over a blank backdrop and slides back down
 * when the backdrop is tapped. setData rebuilds one row per string and stores a listener that
 * receives the tapped row's position. show and dismiss animate only the llBottom panel, and both
 * do nothing until at least one row exists. The view starts GONE, becomes visible when show is
 * called, and returns to GONE only when the dismiss animation ends.
 */
package com.jallavel.dolphin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * description:Dialog中的底部Layout
 */
public class BottomDialog extends RelativeLayout {
    /**
     * Every constructor casts the given context to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    private Activity mActivity;
    private List<String> mDataList = new ArrayList<>();
    private OnBottomClickListener mOnBottomClickListener;


    @ViewInject(R.id.ll_bottom)
    private LinearLayout llBottom;
    @ViewInject(R.id.ll_container)
    private LinearLayout llContainer;

    public interface OnBottomClickListener {
        /**
         * Receives the zero-based position of the tapped option in the list last given to setData.
         */
        void onBottomClick(int index);
    }

    public BottomDialog(Context context) {
        super(context);
        mActivity = (Activity) context;
        init();
    }

    public BottomDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        init();
    }

    public BottomDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout under this RelativeLayout, so
        // ViewUtils.inject can then find ll_bottom, ll_container and v_blank.
        LayoutInflater.from(mActivity).inflate(R.layout.view_bottom_in_dialog, this);
        ViewUtils.inject(this);
        setVisibility(GONE);
    }

    /**
     * 设置底部选项的值
     *
     * @param datas    底部选项的值
     * @param listener 点击选项的回调
     */
    public void setData(String[] datas, OnBottomClickListener listener) {
        // Null or empty input returns early and keeps the earlier options and listener; for
        // example, new String[0] leaves a previous three-row list in place.
        if (datas == null || datas.length <= 0) {
            return;
        }
        setData(Arrays.asList(datas), listener);
    }


    public void setData(List<String> datas, OnBottomClickListener listener) {
        if (datas == null || datas.size() <= 0) {
            return;
        }
        mDataList = datas;
        mOnBottomClickListener = listener;
        setView();
    }

    /**
     * 根据数据量来设置View   ,添加view
     */
    private void setView() {
        // Clearing first makes a second setData replace the rows instead of adding to them.
        llContainer.removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            // Copies the loop counter into a local that the click lambda can capture, so each row
            // reports its own position; three options report 0, 1 and 2.
            int index = i;
            //为每个选项创建一个view
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_bottom_in_dialog, null);
            ((TextView) view.findViewById(R.id.tv)).setText(mDataList.get(i));

            //给选项的view设置点击事件
            view.setOnClickListener(v -> {
                if (mOnBottomClickListener != null) {
                    mOnBottomClickListener.onBottomClick(index);
                }
            });
            //添加view  到layout中
            llContainer.addView(view);
        }
    }

    /**
     * 往上升
     */
    public void show() {
        // With no rows built yet, show returns without making the view visible.
        if (llContainer == null || llContainer.getChildCount() <= 0) {
            return;
        }
        setVisibility(VISIBLE);
        //从自身高度的下方移动到原位置，坐标均为相对自身尺寸的比例
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f);
        animation.setDuration(200);
        // Fill-after keeps llBottom drawn at the last frame, here its normal position, after the
        // 200 ms slide.
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        //开始动画
        llBottom.startAnimation(animation);
    }

    /**
     * 隐藏动画
     */
    public void dismiss() {
        if (llContainer == null || llContainer.getChildCount() <= 0) {
            return;
        }
        // This mirrors show: y moves from the panel's own position down by one panel height, and x
        // stays at 0.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f);
        animation.setDuration(200);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        //动画结束后隐藏
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only after the slide finishes; until then the backdrop can be
                // tapped again, which starts a new dismiss animation.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //开始动画
        llBottom.startAnimation(animation);
    }

    /**
     * Only taps on v_blank close the sheet; tapping an option calls the listener but does not
     * dismiss the sheet.
     */
    @OnClick(R.id.v_blank)
    public void onBlankClick(View v) {
        dismiss();
    }

}
