/*
 * Shows one lesson row, with its name, its word text and a lock for unpaid lessons, and routes a
 * tap by login state and pay flag. setData rewrites the text, the lock and the click listener on
 * each bind, since holders are reused. On a tap, the entry captured at bind time is serialised to
 * JSON with fastjson and passed to goUserPage, which picks the screen to start. The context must
 * be an Activity, because the constructor casts it.
 */
package com.jallavel.dolphin.adapter.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.activity.CodeLoginActivity;
import com.jallavel.dolphin.ui.newversion.activity.LessonDetailActivity;
import com.jallavel.dolphin.ui.newversion.activity.LessonWatchDetailActivity;
import com.jallavel.dolphin.utils.sp.LoginPrefs;

public class CourseLessonHolder extends RecyclerView.ViewHolder {
    private CourseLessonData.data.lessons mCourseData;
    private Activity mActivity;
    private int mType;
    private Context mContext;
    private String btnText;
    private int colorRes;
    @ViewInject(R.id.tvname)
    private TextView tvname;
    @ViewInject(R.id.tvchar)
    private TextView tvchar;
    @ViewInject(R.id.lock)
    private ImageView lock;

    public CourseLessonHolder(Context context, View itemView, int type) {
        super(itemView);
        ViewUtils.inject(this, itemView);
        mActivity = (Activity) context;
        mType = type;
        mContext = context;

    }

    void setData(final CourseLessonData.data.lessons data) {
        if (data == null) {
            return;
        }
        mCourseData = data;
        tvname.setText(data.getName());
        tvchar.setText(data.getWord());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goUserPage(JSON.toJSON(data).toString(),data.getPayFlag(), data.getCourseId());
            }
        });
        // A pay flag of 0 shows the lock; any other value hides it, matching the two branches in
        // goUserPage.
        if (data.getPayFlag() == 0) {
            lock.setVisibility(View.VISIBLE);
        } else {
            lock.setVisibility(View.GONE);
        }
    }

    private void goUserPage(String data, int payFlag, String courseId) {
        // Not logged in: the login screen starts with "jump" set to 1 whatever the flag. Logged in
        // with flag 0: the detail screen gets only the course id. Otherwise the watch screen gets
        // the whole entry as JSON under "data".
        if (LoginPrefs.isLogin()) {
            if (payFlag == 0) {
                Intent intent = new Intent(mContext, LessonDetailActivity.class);
                intent.putExtra("courseId", courseId);
                mContext.startActivity(intent);
            }else {
                Intent intent = new Intent(mContext, LessonWatchDetailActivity.class);
                intent.putExtra("data", data);
                mContext.startActivity(intent);

            }
        } else {
            Intent intent = new Intent(mContext, CodeLoginActivity.class);
            intent.putExtra("jump", 1);
            mContext.startActivity(intent);
        }
    }


}
