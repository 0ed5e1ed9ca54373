/*
 * Inflates home list rows whose layout depends on the type given to the constructor, so every row
 * in one adapter shares a layout and the row's view type is ignored. Each HomeListHolder gets the
 * same type, which picks its button text and placeholder colour. Binding passes each non-null
 * HomeListItem to the holder.
 */
package com.jallavel.dolphin.adapter.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.adapter.BaseListAdapter;
import com.jallavel.dolphin.bean.home.HomeListItem;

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
        // TYPE_FREE uses item_home_free, TYPE_RECOMMEND item_home_bou and TYPE_MINE
        // item_home_course. Any other type, including TYPE_START and TYPE_FINISH, falls back to
        // item_home_free.
        switch (mType) {
            case HomeListHolder.TYPE_FREE:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_free, parent, false);
                break;
            case HomeListHolder.TYPE_RECOMMEND:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_home_bou, parent, false);
                break;
            case HomeListHolder.TYPE_MINE:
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

        // A holder whose adapter position is at or beyond the list size is not bound; the item
        // itself is looked up with the position argument.
        if (holder.getAdapterPosition() >= mDatas.size()) {
            return;
        }

        HomeListItem data = mDatas.get(position);
        // A null entry leaves the row showing whatever it was last bound to.
        if (data == null) {
            return;
        }

        holder.setData(data);
    }
}
