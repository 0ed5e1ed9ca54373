/*
 * Shows one course row in a RecyclerView. The constructor binds the annotated views through xUtils
 * injection, then setData hides the label and divider, fills the name and background colour, and
 * sets a click listener that opens CoursesListActivity for that course. The context passed in must
 * be an Activity, because the constructor casts it.
 */
package com.jallavel.dolphin.adapter.mine;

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

public class MyCourseHolder extends RecyclerView.ViewHolder {

    @ViewInject(R.id.rclline)
    private View rclline;

    @ViewInject(R.id.rtvname)
    private RoundTextView rtvname;

    @ViewInject(R.id.tvname)
    private TextView tvname;

    @ViewInject(R.id.label)
    private TextView label;

    private MyCourseData.data mCourseData;

    private Activity mActivity;
    private int mType;
    private String btnText;
    private int colorRes;
    private Context mContext;

    /**
     * ViewUtils.inject must run before setData, because every view field is null until it is
     * injected.
     */
    public MyCourseHolder(Context context, View itemView, int type) {
        super(itemView);
        ViewUtils.inject(this, itemView);
        // A context that is not an Activity makes this cast throw ClassCastException.
        mActivity = (Activity) context;
        mType = type;
        mContext = context;
    }

    /**
     * Called by the adapter on each bind. A null course returns early and leaves every view as it
     * was.
     */
    void setData(final MyCourseData.data classes) {

        if (classes == null)
            return;
        mCourseData = classes;
        label.setVisibility(View.GONE);
        rclline.setVisibility(View.GONE);
        // A missing or unparsable color gives the layout's default, no background, so the row does
        // not keep the background from its previous bind.
        try {
            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB". It throws on null
            // or on unknown text, and the catch below handles both cases.
            int colorInt = Color.parseColor(classes.getBottomColor());
            rtvname.setCtvBackgroundColor(colorInt);
        } catch (Exception e) {
            rtvname.setCtvBackgroundColor(Color.TRANSPARENT);
        }
        tvname.setText(classes.getName());

        // The listener captures this bind's course, and a later bind replaces it, so a click
        // always opens the course the row is showing at that moment.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCourseList(classes.getName(),classes.getCourseId());
            }
        });
    }

    /**
     * Starts the list screen from the stored context, with the course id under "class_id" and the
     * course name under "title".
     */
    private void openCourseList(String name, String classId) {
        Intent i = new Intent(mContext, CoursesListActivity.class);
        i.putExtra("class_id",classId);
        i.putExtra("title",name);
        mContext.startActivity(i);
    }
}
