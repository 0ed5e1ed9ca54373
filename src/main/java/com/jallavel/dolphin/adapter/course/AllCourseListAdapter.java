/*
 * Turns a list of course entries into item_all_course rows, one AllCourseListHolder per row. The
 * type passed to the constructor is stored once and given unchanged to every holder; the row's
 * view type is not used. Binding hands each non-null entry to the holder, which fills the row and
 * sets its click.
 */
package com.jallavel.dolphin.adapter.course;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.BaseListAdapter;

public class AllCourseListAdapter extends BaseListAdapter<AllCourseData.data.list, AllCourseListHolder> {
    private int mType;


    public AllCourseListAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    @NonNull
    @Override
    public AllCourseListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_all_course, parent, false);
        return new AllCourseListHolder(mContext, itemView, mType);
    }

    @Override
    public void onBindViewHolder(@NonNull AllCourseListHolder holder, int position) {

        // A holder whose adapter position lies past the end of the list is left unbound; the entry
        // itself is then read at the position argument.
        if (holder.getAdapterPosition() >= mDatas.size()) {
            return;
        }

        AllCourseData.data.list data = mDatas.get(position);
        if (data == null) {
            return;
        }

        holder.setData(data);
    }
}
