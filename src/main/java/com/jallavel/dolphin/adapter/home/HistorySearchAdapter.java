/*
 * Builds one tag view per history term for a FlowLayout. Each call inflates a new item_tag_history
 * view with no parent, then sets its background, its dark text colour and the term.
 */
package com.jallavel.dolphin.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jallavel.dolphin.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

public class HistorySearchAdapter extends TagAdapter<String> {
    private final LayoutInflater inflater;

    public HistorySearchAdapter(List<String> datas, Context context) {
        super(datas);
        this.inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView view = (TextView) inflater.inflate(R.layout.item_tag_history, null);
        view.setBackgroundResource(R.drawable.shape_tag_history_style2);
        view.setTextColor(Color.parseColor("#2a2830"));
        view.setText("" + s);
        return view;
    }

}
