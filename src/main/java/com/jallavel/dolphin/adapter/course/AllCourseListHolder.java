/*
 * Fills one course row from its data entry and makes the row open that course's list. The
 * constructor injects the annotated views with xUtils and casts the context to Activity, so it
 * must be given an Activity. setData sets every view on each call, showing or hiding each optional
 * part, because a holder is reused for other entries.
 */
package com.jallavel.dolphin.adapter.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.jallavel.dolphin.R;
import com.jallavel.dolphin.ui.newversion.activity.CoursesListActivity;
import com.jallavel.dolphin.ui.view.RoundTextView;

public class AllCourseListHolder extends RecyclerView.ViewHolder {
    private AllCourseData.data.list mCourseData;
    private Activity mActivity;
    private int mType;
    private Context mContext;
    private String btnText;
    private int colorRes;
    @ViewInject(R.id.label)
    private TextView label;
    @ViewInject(R.id.rclline)
    private View rclline;
    @ViewInject(R.id.rtvname)
    private RoundTextView rtvname;
    @ViewInject(R.id.tvname)
    private TextView tvname;

    public AllCourseListHolder(Context context, View itemView, int type) {
        super(itemView);
        ViewUtils.inject(this, itemView);
        mActivity = (Activity) context;
        mType = type;
        mContext = context;

    }

    void setData(final AllCourseData.data.list data) {
        if (data == null) {
            return;
        }
        mCourseData = data;
        // The publisher label appears only for text of two or more characters; empty or
        // one-character text hides it.
        if (data.getPublisher().length() > 1) {
            label.setText(data.getPublisher());
            label.setVisibility(View.VISIBLE);
        } else {
            label.setVisibility(View.GONE);
        }
        // Only a value of exactly 1 shows the line; 0 or any other number hides it.
        if (data.getBoottom() == 1) {
            rclline.setVisibility(View.VISIBLE);
        } else {
            rclline.setVisibility(View.GONE);
        }
        // A missing or invalid colour gives the layout's default, no background, so a reused
        // holder does not keep the colour of its last bind.
        try {
            rtvname.setCtvBackgroundColor(Color.parseColor(data.getBottomColor()));
        } catch (Exception e) {
            rtvname.setCtvBackgroundColor(Color.TRANSPARENT);
        }

        tvname.setText(data.getName());

        // A new listener on every bind captures this call's entry, so a reused row opens the
        // course it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseList(data.getName(), data.getCourseId());
            }
        });
    }

    private void openCourseList(String name, String courseId) {

        // CoursesListActivity receives the course id under "class_id" and the course name under
        // "title".
        Intent intent = new Intent(mContext, CoursesListActivity.class);
        intent.putExtra("class_id", courseId);
        intent.putExtra("title", name);
        mContext.startActivity(intent);
    }


}
