/*
 * A title bar that inflates its own layout into itself, binds three child views by annotation
 * injection and, in the constructor, sets the title text and icon visibility from XML attributes.
 * A back-arrow click goes to a registered listener, or else finishes the hosting activity. A
 * settings click goes only to a listener. Public setters change the title and icon visibility
 * later. init casts the context to Activity, so the view must be built with an Activity context.
 */
package com.jallavel.dolphin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;

/**
 * 标题栏
 */
public class TitleView extends LinearLayout {

    /**
     * Filled by ViewUtils.inject in init from the inflated view_title layout, together with the
     * two fields below; null before that call.
     */
    @ViewInject(R.id.iv_back)
    private ImageView ivBack;
    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.iv_set)
    private ImageView ivSet;

    //上下文
    private Activity mActivity;

    //返回箭头点击监听器
    private OnBackPressedListener mOnBackPressedListener;

    //设置点击监听器
    private OnSetPressedListener mOnSetPressedListener;

    /**
     * Code-built instance: attrs is null, so init keeps the app_name title and hides both icons.
     */
    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, which reaches both super and obtainStyledAttributes in init.
        this(context, attrs, -1);
    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs after super so the LinearLayout exists as the parent that view_title inflates into.
        init(context, attrs, defStyleAttr);
    }

    /**
     * 加载布局并读取自定义属性
     *
     * @param context      上下文
     * @param attrs        属性集
     * @param defStyleAttr 默认样式属性
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        //记录上下文
        mActivity = (Activity) context;

        //通过LayoutInflater实例化一个布局
        LayoutInflater.from(mActivity).inflate(R.layout.view_title, this);
        //注入视图
        ViewUtils.inject(this);

        //标题
        String title = mActivity.getString(R.string.app_name);
        //箭头
        boolean isBack = false;
        //设置
        boolean isSetting = false;

        // With attrs present, the app_name default is replaced by the title attribute, and both
        // icons follow back and setting.
        if (attrs != null) {
            //TypedArray用于获取属性集
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleView, defStyleAttr, 0);
            //标题
            title = ta.getString(R.styleable.TitleView_title);
            //箭头
            isBack = ta.getBoolean(R.styleable.TitleView_back, false);
            //设置
            isSetting = ta.getBoolean(R.styleable.TitleView_setting, false);
            //回收内存
            ta.recycle();
        }

        //设置标题
        tvTitle.setText(title);
        //设置箭头是否可见
        ivBack.setVisibility(isBack ? View.VISIBLE : View.GONE);
        //设置设置是否可见
        ivSet.setVisibility(isSetting ? View.VISIBLE : View.GONE);
    }

    /**
     * 返回箭头点击事件
     */
    @OnClick(R.id.iv_back)
    public void onBackClick(View view) {
        // A set listener fully replaces the default finish. Without one, finish is skipped once
        // the activity is already destroyed.
        if (mOnBackPressedListener != null) {
            mOnBackPressedListener.onBackPressed();
        } else if (mActivity != null && !mActivity.isDestroyed()) {
            mActivity.finish();
        }
    }

    /**
     * 设置按钮点击事件
     */
    @OnClick(R.id.iv_set)
    public void onSetClick(View view) {
        // With no listener set, a settings click has no effect.
        if (mOnSetPressedListener != null) {
            mOnSetPressedListener.onSetPressed();
        }
    }

    /**
     * 返回箭头点击监听器
     */
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    /**
     * 设置按钮点击监听器
     */
    public interface OnSetPressedListener {
        void onSetPressed();
    }

    /**
     * 返回箭头点击监听器
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        // Passing null restores the default behaviour of finishing the activity on back click.
        this.mOnBackPressedListener = listener;
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnSetPressedListener(OnSetPressedListener listener) {
        // Passing null makes settings clicks do nothing again.
        mOnSetPressedListener = listener;
    }

    /**
     * 设置是否可返回
     *
     * @param isShow 是否显示
     */
    public void setShowBack(boolean isShow) {
        if (ivBack != null) {
            // GONE, not INVISIBLE, so a hidden arrow takes no space in the layout.
            ivBack.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 设置是否显示设置按钮
     *
     * @param isShow 是否显示
     */
    public void setShowOptions(boolean isShow) {
        if (ivBack != null) {
            ivSet.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(String title) {
        if (ivBack != null) {
            tvTitle.setText(title);
        }
    }

}
