package com.jallavel.dolphin.adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.BaseListAdapter;
import com.jallavel.dolphin.bean.home.HomeListItem;

/**
 * Home list adapter. The layout is chosen by the adapter's type, not per item, so all rows share
 * one layout.
 */
public class HomeListAdapter extends BaseListAdapter<HomeListItem, HomeListHolder> {
    private int mType;


    public HomeListAdapter(Context context, int type) {
        super(context);
        mType = type;
    }

    @NonNull
    @Override
    public HomeListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = null;
        // 1000 uses item_home_free, 1001 uses item_home_bou and 1004 uses item_home_course. Any
        // other type, including 1002 and 1003, falls back to item_home_free. These values match
        // HomeListHolder's TYPE_ constants.
        switch (mType) {
            case 1000:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_free, parent, false);
                break;
            case 1001:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_bou, parent, false);
                break;
            case 1004:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_course, parent, false);
                break;
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_free, parent, false);

        }
        return new HomeListHolder(mContext, itemView, mType);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeListHolder holder, int position) {

        // A row is left unbound when its adapter position is at or past the list size, or when its
        // entry is null.
        if (holder.getAdapterPosition() >= mDatas.size()) {
            return;
        }

        HomeListItem data = mDatas.get(position);
        if (data == null) {
            return;
        }

        holder.setData(data);
    }
}
