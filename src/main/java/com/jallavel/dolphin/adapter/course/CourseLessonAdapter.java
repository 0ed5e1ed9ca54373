/*
 * Turns a list of lesson entries into item_course_lesson rows, each backed by a
 * CourseLessonHolder. The constructor's type goes unchanged to every holder. Binding skips null
 * entries and leaves the rest to the holder.
 */
package com.jallavel.dolphin.adapter.course;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.BaseListAdapter;

public class CourseLessonAdapter extends BaseListAdapter<CourseLessonData.data.lessons, CourseLessonHolder> {
    private int mType;


    public CourseLessonAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    @NonNull
    @Override
    public CourseLessonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_lesson, parent, false);
        return new CourseLessonHolder(mContext, itemView, mType);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseLessonHolder holder, int position) {

        // A holder whose adapter position lies past the end of the list is left unbound; the
        // lookup below uses the position argument as passed in.
        if (holder.getAdapterPosition() >= mDatas.size()) {
            return;
        }

        CourseLessonData.data.lessons data = mDatas.get(position);
        if (data == null) {
            return;
        }

        holder.setData(data);
    }
}
