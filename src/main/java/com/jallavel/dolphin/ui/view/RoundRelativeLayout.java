/*
 * Clips everything this RelativeLayout draws for its children to a rounded rectangle.
 * onSizeChanged rebuilds the shared path whenever the size changes, and dispatchDraw applies it
 * around the children's drawing, so the outline always follows the current bounds.
 */
package com.jallavel.dolphin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角RelativeLayout，子视图按圆角裁剪
 */
public class RoundRelativeLayout extends RelativeLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundRelativeLayout(Context context) {
        super(context);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        // reset drops the previous size's outline; without it each resize would add another
        // rectangle to the path.
        mPath.reset();
        // 圆角半径 8dp
        float radius = 8 * getResources().getDisplayMetrics().density;
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // 先裁剪再画子视图，背景之外的内容也按圆角显示
        int save = canvas.save();
        // The view's own background is drawn before dispatchDraw and is not clipped here;
        // restoring to the saved count removes the clip for anything drawn after the children.
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
