/*
 * Builds one TextView tab per pager page inside a horizontal LinearLayout, and the strip draws a 3
 * dp bar under the selected tab after its children. setViewPager creates the tabs, links tab taps
 * to pages and page changes to tabs, then selects the pager's current page. select dims the other
 * tabs, redraws the bar and scrolls to centre the tab. setDistributeEvenly must come before
 * setViewPager, since the flag is read only while the tabs are built.
 */
package com.music.musicplayerandequalizer.SlidingTab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tabs over a ViewPager: one title per page from the adapter's getPageTitle, a line under the
 * selected one. Tapping a tab selects its page; the tabs follow the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final Paint indicatorPaint = new Paint();
    private final LinearLayout tabStrip;
    private boolean distributeEvenly;
    private ViewPager viewPager;
    private int selected;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        indicatorPaint.setColor(0xFFFFFFFF);
        // Drawing the bar in the strip's dispatchDraw puts it over the tabs and in the strip's
        // coordinates, so it scrolls with them.
        tabStrip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                View tab = getChildAt(selected);
                if (tab != null) {
                    canvas.drawRect(tab.getLeft(), getHeight() - dp(3), tab.getRight(), getHeight(), indicatorPaint);
                }
            }
        };
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        tabStrip.removeAllViews();
        // The pager must already have its adapter, as its page count and titles are read here.
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(0xFFFFFFFF);
            tab.setPadding(dp(16), dp(12), dp(16), dp(12));
            final int page = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(page));
            // Evenly spread tabs get zero width and weight 1, so they share the strip equally;
            // otherwise each tab is as wide as its title plus padding.
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
        tabStrip.invalidate();
        final View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Posted so it runs once layout has set the tab's left and width. It scrolls the tab's
            // centre to the middle: a tab at 400 px, 100 px wide, in a 300 px view gives 400 - 100
            // = 300.
            post(() -> smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0));
        }
    }

    private int dp(int value) {
        // Truncates toward zero, so 3 dp at density 1.5 gives 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
