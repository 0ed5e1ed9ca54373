/*
 * Inflates the loading-tip layout into this frame and writes a percentage into its text view. Each
 * constructor inflates the layout once, so the label exists before updateLoadingPercent is first
 * called.
 */
package com.jallavel.dolphin.ui.view.video.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jallavel.dolphin.R;

public class LoadingView extends FrameLayout {

    private TextView load_progress;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tips_loading,this);
        load_progress = view.findViewById(R.id.load_progress);
    }

    public void updateLoadingPercent(int percent){
        // The integer is printed with a percent sign appended, so 45 shows as "45%".
        load_progress.setText(percent+"%");
    }
}
