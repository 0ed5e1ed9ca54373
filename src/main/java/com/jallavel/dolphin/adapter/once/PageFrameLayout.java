/*
 * A frame layout that inflates view_page_frame into itself and takes the ViewPager vp_guide from
 * it. setUpViews installs a FragmentPagerAdapter that builds one PageFragment for each layout id
 * it is given. Each fragment receives its page index, its layout id and the total page count as
 * arguments. The array passed to setUpViews is kept by the adapter and read for both the count and
 * each page.
 */
package com.jallavel.dolphin.adapter.once;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.jallavel.dolphin.R;

/**
 * 引导页容器：ViewPager 里每页是一个 PageFragment
 */
public class PageFrameLayout extends FrameLayout {

    private ViewPager mViewPager;

    public PageFrameLayout(Context context) {
        this(context, null);
    }

    public PageFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated views are attached to this layout, since it is passed as the root.
        LayoutInflater.from(context).inflate(R.layout.view_page_frame, this);
        // view_page_frame must hold vp_guide; otherwise mViewPager is null and setUpViews fails.
        mViewPager = findViewById(R.id.vp_guide);
    }

    /**
     * 每个布局一页，最后一页的布局里要有 id_ok 按钮
     */
    public void setUpViews(FragmentManager fm, final int[] layoutIds) {
        mViewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                // The arguments go in a Bundle through setArguments, which the fragment framework
                // keeps when it recreates the fragment.
                Bundle bundle = new Bundle();
                bundle.putInt("index", position);
                bundle.putInt("layoutId", layoutIds[position]);
                // With three layouts, the pages get indexes 0 to 2 and count 3, so index equal to
                // count minus 1 marks the last page.
                bundle.putInt("count", layoutIds.length);
                PageFragment fragment = new PageFragment();
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getCount() {
                // The page count is the array length, so an empty array gives no pages.
                return layoutIds.length;
            }
        });
    }
}
