package com.jallavel.dolphin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list that setDatas replaces.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> mDatas = new ArrayList<>();

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself (null counts as empty) and redraws all rows.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
