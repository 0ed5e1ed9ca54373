/*
 * Holds one home row and fills it either from a course item or from a term with progress. The TYPE
 * constants, read once in the constructor, choose the button text, the cover placeholder colour
 * and whether the progress flag shows. The constructor also sizes the cover area from the screen
 * width. setData(HomeListItem) sets the name, the cover and a click that opens the course list;
 * setData(TermItem) sets the button text, name, progress and cover. The two overloads keep their
 * input in the separate fields mCourseData and mTermData, which the button handler reads.
 */
package com.jallavel.dolphin.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.TermItem;
import com.jallavel.dolphin.bean.home.HomeListItem;
import com.jallavel.dolphin.ui.newversion.activity.CoursesListActivity;
import com.jallavel.dolphin.ui.view.RoundRelativeLayout;
import com.jallavel.dolphin.utils.DensityUtil;
import com.jallavel.dolphin.utils.GlideUtil;

import java.math.BigDecimal;

public class HomeListHolder extends RecyclerView.ViewHolder {
    public static final int TYPE_FREE = 1000;
    public static final int TYPE_RECOMMEND = 1001;
    public static final int TYPE_START = 1002;
    public static final int TYPE_FINISH = 1003;
    public static final int TYPE_MINE = 1004;

    private HomeListItem mCourseData;
    private TermItem mTermData;

    private Activity mActivity;
    private int mType;
    private Context mContext;
    private String btnText;
    private int colorRes;
    @ViewInject(R.id.tv_name)
    private TextView tvName;
    @ViewInject(R.id.iv)
    private ImageView ivImg;
    @ViewInject(R.id.tv_btn)
    private TextView tvBtn;
    @ViewInject(R.id.tv_flag)
    private TextView tvFlag;
    @ViewInject(R.id.rl_flag)
    private RelativeLayout rlFlag;
    @ViewInject(R.id.rl_img)
    private RoundRelativeLayout rlImg;

    public HomeListHolder(Context context, View itemView, int type) {
        super(itemView);
        ViewUtils.inject(this, itemView);
        mActivity = (Activity) context;
        mType = type;
        mContext = context;
        // The cover height is 96% of the screen width less 48dp. With a 1080-pixel screen and
        // dip2px(48) at 144: (1080 - 144) / 100 = 9.36, times 96 gives 898.56, and intValue cuts
        // this to 898.
        BigDecimal imageHeight = BigDecimal.valueOf(DensityUtil.getScreenWidth(mActivity) - DensityUtil.dip2px(48))
                .divide(BigDecimal.valueOf(100), 5, BigDecimal.ROUND_HALF_UP).multiply(BigDecimal.valueOf(96));
        // The cast expects rlImg to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlImg.getLayoutParams();
        // 设置布局参数
        params.height = imageHeight.intValue();
        rlImg.setLayoutParams(params);
        // Only TYPE_START shows the progress flag; the other types hide it. FREE and START use
        // into_course, RECOMMEND and MINE use see_now, and FINISH uses review_course.
        switch (type) {
            case TYPE_FREE:
                btnText = context.getString(R.string.into_course);
                colorRes = R.color.course_green_btn_back;
                rlFlag.setVisibility(View.GONE);
                break;
            case TYPE_RECOMMEND:
                btnText = context.getString(R.string.see_now);
                colorRes = R.color.course_blue_back;
                rlFlag.setVisibility(View.GONE);
                break;
            case TYPE_START:
                btnText = context.getString(R.string.into_course);
                colorRes = R.color.course_blue_back;
                rlFlag.setVisibility(View.VISIBLE);
                break;
            case TYPE_FINISH:
                btnText = context.getString(R.string.review_course);
                colorRes = R.color.course_green_btn_back;
                rlFlag.setVisibility(View.GONE);
                break;
            case TYPE_MINE:
                btnText = context.getString(R.string.see_now);
                colorRes = R.color.course_blue_back;
                rlFlag.setVisibility(View.GONE);
                break;
            default:
        }
    }

    //页面渲染
    void setData(final HomeListItem data) {
        if (data == null) {
            return;
        }
        mCourseData = data;
        tvName.setText(data.getName());
        // A flat ColorDrawable of the type's colour is passed to GlideUtil together with the cover
        // URL.
        ColorDrawable mCoverImg = new ColorDrawable(mActivity.getResources().getColor(colorRes));
        GlideUtil.newInstance().loadImage(mActivity, data.getCoverUrl(), ivImg, mCoverImg);

        // The listener is replaced on every bind, so a reused row opens the course it now shows,
        // with its id and name.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseList(data.getName(), data.getCourseId());
            }
        });
    }

    private void openCourseList(String name, String courseId) {

        Intent intent = new Intent(mContext, CoursesListActivity.class);
        intent.putExtra("class_id", courseId);
        intent.putExtra("title", name);
        mContext.startActivity(intent);
    }

    //页面渲染
    public void setData(TermItem data) {
        if (data == null) {
            return;
        }
        mTermData = data;
        tvBtn.setText(btnText);
        tvName.setText(data.getName());
        // R.string.progress receives finished and total as strings; for example, 3 and 10 become
        // "3" and "10".
        tvFlag.setText(mActivity.getString(R.string.progress, "" + data.getFinished(), "" + data.getTotal()));
        ColorDrawable mCoverImg = new ColorDrawable(mActivity.getResources().getColor(colorRes));
        GlideUtil.newInstance().loadImage(mActivity, data.getCoverUrl(), ivImg, mCoverImg);

    }

    //按钮事件
    @OnClick(R.id.tv_btn)
    public void goBuyOrDetail(View view) {
        // ViewUtils.inject in the constructor links this handler to clicks on tv_btn. Without an
        // Activity, the handler does nothing.
        if (mActivity == null) {
            return;
        }
        switch (mType) {
            case TYPE_RECOMMEND:
            case TYPE_FREE:
                if (mCourseData == null) {
                    return;
                }
                break;
            case TYPE_MINE:
                if (mCourseData == null) {
                    return;
                }
                break;
            case TYPE_START:
            case TYPE_FINISH:

                if (mTermData != null) {
                }
                break;
            default:
                break;
        }
    }
}
