/*
 * Turns a list of LessonData.data entries into item_course_lesson rows, each backed by a
 * LessonListHolder that is given the constructor's type. Binding ignores null entries and gives
 * the rest to the holder, which sets the text, the lock and the click.
 */
package com.jallavel.dolphin.adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.BaseListAdapter;

public class LessonListAdapter extends BaseListAdapter<LessonData.data, LessonListHolder> {
    private int mType;


    public LessonListAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    @NonNull
    @Override
    public LessonListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_course_lesson, parent, false);
        return new LessonListHolder(mContext, itemView, mType);
    }

    @Override
    public void onBindViewHolder(@NonNull LessonListHolder holder, int position) {

        // Past-the-end adapter positions are skipped; the list is then read at the position
        // argument.
        if (holder.getAdapterPosition() >= mDatas.size()) {
            return;
        }

        LessonData.data data = mDatas.get(position);
        if (data == null) {
            return;
        }

        holder.setData(data);
    }
}
