/*
 * Supplies course rows to a RecyclerView: each new row inflates item_all_course and wraps it in a
 * MyCourseHolder that carries this adapter's type value, and binding passes the item at that
 * position to the holder. The item list and context are the inherited mDatas and mContext from
 * BaseListAdapter.
 */
package com.jallavel.dolphin.adapter.mine;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.BaseListAdapter;

public class MyCourseAdapter extends BaseListAdapter<MyCourseData.data, MyCourseHolder> {
    private int mType;

    public MyCourseAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    @NonNull
    @Override
    public MyCourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_course, parent, false);
        return new MyCourseHolder(mContext, root, mType);
    }

    @Override
    public void onBindViewHolder(@NonNull MyCourseHolder holder, int position) {
        // Binding stops when the holder's position is past the end of the list, and a null item
        // also stops it, so in either case the row keeps whatever it showed from its previous
        // bind.
        if (holder.getAdapterPosition() >= mDatas.size())
            return;
        MyCourseData.data bean = mDatas.get(position);
        if (bean == null)
            return;
        holder.setData(bean);
    }
}
