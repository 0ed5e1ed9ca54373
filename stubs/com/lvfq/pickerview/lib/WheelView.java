// Stand-in for pickerview's WheelView: draws the adapter's items as a vertical list with the current
// one centred between two lines and darker; dragging or flinging scrolls it, and it always settles on
// an item; written for this project.
package com.lvfq.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.lvfq.pickerview.adapter.WheelAdapter;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter mAdapter;
    private boolean mCyclic;
    // Scroll position in items: item i is centred when mPosition == i.
    private float mPosition;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final GestureDetector mDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
        mScroller = new Scroller(context);
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                mPosition = clamp(mPosition + dy / itemHeight());
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                float h = itemHeight();
                int max = mCyclic ? Integer.MAX_VALUE / 2 : (int) ((count() - 1) * h);
                mScroller.fling(0, Math.round(mPosition * h), 0, (int) -vy, 0, 0, mCyclic ? -max : 0, max);
                invalidate();
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mPosition = clamp(mPosition);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mPosition = getCurrentItem();
        mCyclic = cyclic;
        invalidate();
    }

    // Size in sp.
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int index) {
        mScroller.forceFinished(true);
        mPosition = clamp(index);
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) {
            return 0;
        }
        int index = Math.round(mPosition);
        return ((index % count) + count) % count;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float itemHeight() {
        return mPaint.getTextSize() * 2.2f;
    }

    private float clamp(float position) {
        return mCyclic ? position : Math.max(0, Math.min(position, count() - 1));
    }

    // Scrolls to the nearest whole item.
    private void settle() {
        float h = itemHeight();
        int from = Math.round(mPosition * h);
        int dy = Math.round(clamp(Math.round(mPosition)) * h) - from;
        if (dy == 0) {
            mPosition = clamp(Math.round(mPosition));
        } else {
            mScroller.startScroll(0, from, 0, dy);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            settle();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mPosition = mScroller.getCurrY() / itemHeight();
            if (mScroller.isFinished()) {
                settle();
            }
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (itemHeight() * VISIBLE_ITEMS), heightMeasureSpec));
    }

    /**
     * This stub draws the items as a flat list in two fixed colours, unlike pickerview, whose
     * wheel draws them curved, as on a turning drum, with settable text and divider colours.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float h = itemHeight(), cx = getWidth() / 2f, cy = getHeight() / 2f;
        int first = (int) Math.floor(mPosition);
        for (int i = first - VISIBLE_ITEMS / 2 - 1; i <= first + VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mCyclic && count > 0 ? ((i % count) + count) % count : i;
            if (index < 0 || index >= count) {
                continue;
            }
            mPaint.setColor(Math.abs(i - mPosition) < 0.5f ? 0xFF2A2830 : 0xFFA8A8A8);
            float y = cy + (i - mPosition) * h - (mPaint.ascent() + mPaint.descent()) / 2;
            canvas.drawText(String.valueOf(mAdapter.getItem(index)), cx, y, mPaint);
        }
        mPaint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, cy - h / 2, getWidth(), cy - h / 2, mPaint);
        canvas.drawLine(0, cy + h / 2, getWidth(), cy + h / 2, mPaint);
    }
}
