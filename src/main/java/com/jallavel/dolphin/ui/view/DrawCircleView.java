/*
 * Draws outlined circles over an image as a time progress advances. setData parses lines of the
 * form "time,x,y,radius,color" into Circle objects and stores the pixel size used to scale them.
 * On a single background thread, setProgressChanged counts how many leading circles are due by the
 * given time and requests a redraw only when that count differs from what was last drawn. onDraw
 * then draws that many circles, scaling x and radius by width and y by height.
 */
package com.jallavel.dolphin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.jallavel.dolphin.R;
import com.jallavel.dolphin.bean.Circle;
import com.jallavel.dolphin.utils.DensityUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * description: 识别图片的自定义View
 */
public class DrawCircleView extends View {

    private Paint mRedPaint;
    private Paint mGreenPaint;
    private Context mContext;
    /**
     * setProgressChanged stops at the first circle later than the progress, so the lines must be
     * in ascending time order for every due circle to be drawn.
     */
    private List<Circle> mData;
    /**
     * mNeedDrawCount is written on the pool thread and read by onDraw on the UI thread.
     * mDrawedCount holds what the last onDraw drew, and setProgressChanged compares against it.
     */
    private int mDrawedCount = 0;
    private int mNeedDrawCount = 0;
    private int mHeight = 0;
    private int mWidth = 0;
    private ExecutorService mFixedThreadPool;

    public DrawCircleView(@NonNull Context context) {
        this(context, null);
    }

    public DrawCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DrawCircleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        //单线程的线程池：进度按先后计数，空闲一秒后线程退出
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        pool.allowCoreThreadTimeOut(true);
        mFixedThreadPool = pool;
        mRedPaint = new Paint();
        mRedPaint.setColor(mContext.getResources().getColor(R.color.circle_red));
        //抗锯齿！
        mRedPaint.setAntiAlias(true);
        //宽为2dp
        mRedPaint.setStrokeWidth(DensityUtil.dip2px(2.0F));
        //设置使用STROKE则图形用空心图形来绘制
        mRedPaint.setStyle(Paint.Style.STROKE);

        mGreenPaint = new Paint();
        mGreenPaint.setColor(mContext.getResources().getColor(R.color.circle_green));
        mGreenPaint.setAntiAlias(true);
        mGreenPaint.setStrokeWidth(DensityUtil.dip2px(2.0F));
        mGreenPaint.setStyle(Paint.Style.STROKE);

    }

    /**
     * 设置数据
     *
     * @param data   每行一个圆的数据，以逗号分隔
     * @param height ImageView的高度
     * @param width  ImageView的宽度
     */
    public void setData(String data, int height, int width) {
        // The size is stored even when data is empty, so such a call rescales circles from an
        // earlier call without replacing them.
        mHeight = height;
        mWidth = width;

        if (TextUtils.isEmpty(data)) {
            return;
        }

        // Each call replaces the circle list and clears the drawn ones until the next progress; the
        // data is split into lines on "\n".
        mData = new ArrayList<>();
        mNeedDrawCount = 0;
        mDrawedCount = 0;
        // Because mNeedDrawCount is zero, this redraw leaves the canvas blank until the next
        // progress update.
        postInvalidate();
        if (data.contains("\n")) {
            String[] split = data.split("\\n");
            for (String s : split) {
                handleData(s);
            }
        } else {
            handleData(data);
        }
    }

    //处理分割数据！
    private void handleData(String data) {
        // Lines without a comma, or without exactly five fields, are dropped. A non-numeric field
        // throws NumberFormatException out of setData. For example, "1200,0.5,0.25,0.1,1" gives
        // time 1200, x 0.5, y 0.25, radius 0.1 and colour 1, which is green.
        if (!data.contains(",")) {
            return;
        }
        String[] temp = data.split(",");
        if (temp.length == 5) {
            Circle circle = new Circle();
            circle.setTime(Integer.valueOf(temp[0]));
            circle.setX(new BigDecimal(temp[1]));
            circle.setY(new BigDecimal(temp[2]));
            circle.setRadius(new BigDecimal(temp[3]));
            circle.setColor(Integer.valueOf(temp[4]));
            mData.add(circle);
        }
    }

    /**
     * 设置时间进度
     *
     * @param time 时间进度
     */
    public void setProgressChanged(int time) {
        // This runs off the UI thread, which is why the redraw is requested with postInvalidate
        // rather than invalidate.
        mFixedThreadPool.execute(() -> {
            if (mData == null || mData.size() <= 0) {
                return;
            }
            int needCount = 0;
            for (Circle circle : mData) {
                // Example: circle times 100, 200 and 300 with a time of 250 give needCount 2; if
                // the last draw already drew 2 circles, nothing is redrawn.
                if (circle.getTime() <= time) {
                    needCount++;
                } else {
                    break;
                }
            }
            //只有需要绘制的数量发生变化时才重绘
            if (needCount != mDrawedCount) {
                mNeedDrawCount = needCount;
                postInvalidate();
            }
        });
    }

    @SuppressWarnings("all")
    @Override
    protected void onDraw(Canvas canvas) {
        if (mNeedDrawCount == 0) {
            return;
        }
        // The canvas starts empty on every draw, so each pass redraws from the first circle up to
        // mNeedDrawCount, leaving mDrawedCount equal to it.
        mDrawedCount = 0;
        for (int i = mDrawedCount; i < mNeedDrawCount; i++) {
            Circle circle = mData.get(i);
            Paint paint;
            // Colour 0 selects the red paint, and any other value selects green.
            if (circle.getColor() == 0) {
                paint = mRedPaint;
            } else {
                paint = mGreenPaint;
            }
            // The radius scales by width, like x, so circles stay round. On a 1000 x 800 view,
            // radius 0.1 becomes 100 px and y 0.25 becomes 200 px.
            BigDecimal radius = BigDecimal.valueOf(mWidth).multiply(circle.getRadius());
            canvas.drawCircle(BigDecimal.valueOf(mWidth).multiply(circle.getX()).floatValue(),
                    BigDecimal.valueOf(mHeight).multiply(circle.getY()).floatValue(),
                    radius.floatValue(),
                    paint);
            mDrawedCount++;
        }
    }

}
