// Stand-in for BottomBarLayout (com.chaychan): a row of BottomBarItem children kept in step with a ViewPager.
package com.chaychan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps tabs and pages in step, and a click on the current tab reports it to the listener again.
 * The library's unread counts, message badges, notify dots and smooth-scroll option are absent.
 */
public class BottomBarLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private int mCurrentItem;
    private OnItemSelectedListener onItemSelectedListener;

    public interface OnItemSelectedListener {
        void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition);
    }

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> onItemClick(indexOfChild(v)));
        refreshTabs();
    }

    /** Item i stands for page i: a click turns the page, a page change selects the tab. */
    public void setViewPager(ViewPager viewPager) {
        // Accepts a ViewPager whose page count differs from the number of tabs, while the library
        // throws when the counts differ.
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        mCurrentItem = viewPager.getCurrentItem();
        refreshTabs();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public void setCurrentItem(int currentItem) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentItem, false);
        } else {
            select(currentItem);
        }
    }

    private void onItemClick(int position) {
        if (mViewPager != null && position != mCurrentItem) {
            mViewPager.setCurrentItem(position, false);
        } else {
            select(position);
        }
    }

    private void select(int position) {
        int previous = mCurrentItem;
        mCurrentItem = position;
        refreshTabs();
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected((BottomBarItem) getChildAt(position), previous, position);
        }
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomBarItem) {
                ((BottomBarItem) getChildAt(i)).refreshTab(i == mCurrentItem);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
