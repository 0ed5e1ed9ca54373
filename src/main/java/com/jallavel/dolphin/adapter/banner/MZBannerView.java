/*
 * Shows a list of items as swipeable banner pages that turn on their own. setPages stores the list
 * and the holder creator, then installs a new BannerAdapter, which asks the creator for a fresh
 * holder for each page it builds and passes that page's item to it. A main-thread Handler reposts
 * mLoopRunnable every DELAY milliseconds to move one page forward. The adapter's page count and
 * the runnable both read mDatas when they run, so the list given to setPages drives both. setPages
 * must come before start, because start posts nothing while fewer than two items are set.
 */
package com.jallavel.dolphin.adapter.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示每一页，start() 后每隔几秒自动翻到下一页，最后一页之后回到第一页
 */
public class MZBannerView extends FrameLayout {

    /**
     * Milliseconds between page turns, used for the first post in start and for every repost in
     * the runnable.
     */
    private static final long DELAY = 3000;

    private ViewPager mViewPager;
    private List<?> mDatas = new ArrayList<>();
    private MZHolderCreator<? extends MZViewHolder> mCreator;
    private BannerPageClickListener mBannerPageClickListener;
    /**
     * Bound to the main looper, so the runnable always changes the ViewPager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            // Size is read on each run, so new data from setPages takes effect without restarting
            // the loop.
            int count = mDatas.size();
            // With one page or none the runnable neither turns a page nor reposts itself, so the
            // loop ends on its own.
            if (count > 1) {
                // Wraps past the end: with 3 pages, index 2 goes to (2 + 1) % 3 = 0, the first
                // page.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
                mHandler.postDelayed(this, DELAY);
            }
        }
    };

    public interface BannerPageClickListener {
        void onPageClick(View view, int position, Object data);
    }

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        mBannerPageClickListener = listener;
    }

    /**
     * 设置数据和每页的holder创建器，回到第一页
     */
    public void setPages(List<?> datas, MZHolderCreator<? extends MZViewHolder> creator) {
        // A null list becomes an empty one, so getCount and the runnable see size 0 instead of
        // failing.
        mDatas = datas == null ? new ArrayList<>() : datas;
        mCreator = creator;
        // A loop that is already posted keeps running over the new data; a stopped one needs start
        // again.
        mViewPager.setAdapter(new BannerAdapter());
    }

    /**
     * 开始自动滚动（多于一页时）
     */
    public void start() {
        // Clearing any pending post first keeps only one runnable queued, so calling start twice
        // does not turn pages twice as often.
        mHandler.removeCallbacks(mLoopRunnable);
        if (mDatas.size() > 1) {
            mHandler.postDelayed(mLoopRunnable, DELAY);
        }
    }

    /**
     * 暂停自动滚动
     */
    public void pause() {
        // Only cancels the next post; the page now shown stays.
        mHandler.removeCallbacks(mLoopRunnable);
    }

    /**
     * 翻页时把离开中间的页缩小一点
     */
    public void setZoom(boolean zoom) {
        // Passing null removes the transformer, so setZoom(false) undoes an earlier setZoom(true).
        mViewPager.setPageTransformer(false, zoom ? new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Scale goes from 1 at the centre down to a floor of 0.9: position 0 gives 1,
                // position -0.5 gives 0.95, and any position with magnitude 1 or more gives 0.9.
                float scale = 1 - 0.1f * Math.min(1, Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        } : null);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is the root view that instantiateItem returns for it.
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new holder for each page, because a holder such as MzBannerHolder keeps the view
            // it made in a field.
            MZViewHolder holder = mCreator.createViewHolder();
            final Object data = mDatas.get(position);
            View view = holder.createView(container.getContext());
            // onBind has to follow createView on the same holder; the raw MZViewHolder type means
            // an item of the wrong type only fails inside the holder at run time.
            holder.onBind(container.getContext(), position, data);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so it can be set before or after
                    // setPages; while it is null clicks do nothing.
                    if (mBannerPageClickListener != null) {
                        mBannerPageClickListener.onPageClick(v, position, data);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed views are not kept for reuse; instantiateItem builds a new one when the page
            // comes back.
            container.removeView((View) object);
        }
    }
}
