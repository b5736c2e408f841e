/*
 * Shows a list of items as swipeable pages with a row of dots, where the dot of the current page
 * is bright and the rest are dim. setPages must run first: it installs an adapter, and that
 * adapter asks the holder creator for a new holder for each page, which builds the page view and
 * binds that page's item to it. Every page selection, whether by swipe or by the timer, recolours
 * the dots. start() posts advanceTask on a main-thread handler, and the task reposts itself while
 * running is set. pause() and detaching from the window clear the flag and remove the pending
 * post.
 */
package com.alriren.xianbanghudong.ui.mzbanner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alriren.xianbanghudong.ui.mzbanner.holder.MZHolderCreator;
import com.alriren.xianbanghudong.ui.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging banner: a ViewPager with a row of indicator dots below it. start() advances one page
 * every few seconds and wraps round at the end; pause() stops that.
 */
public class MZBannerView<T> extends RelativeLayout {
    /**
     * Milliseconds between advances, and also the wait before the first advance after start().
     */
    private static final long DELAY = 3000;

    private ViewPager viewPager;
    private LinearLayout indicatorLl;
    private List<T> pages = new ArrayList<>();
    private MZHolderCreator holderCreator;
    private BannerPageClickListener pageClickListener;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main looper, so it may touch the pager directly; it keeps itself alive by
     * reposting at the end of each run.
     */
    private final Runnable advanceTask = new Runnable() {
        @Override
        public void run() {
            // pause() clears this flag as well as removing the callback, so a run that still
            // arrives does nothing and stops the loop.
            if (!running) return;
            int count = pages.size();
            if (count > 1) {
                // Wraps round: with 3 pages and page 2 showing, (2 + 1) % 3 = 0 scrolls back to
                // the first. With 0 or 1 pages nothing moves, but the task still reposts itself.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, DELAY);
        }
    };

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager fills the whole view, and the dot row is added after it, so the dots are drawn
        // over the pager's bottom edge, 8dp up.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLl = new LinearLayout(context);
        indicatorLl.setOrientation(LinearLayout.HORIZONTAL);
        indicatorLl.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp(8);
        addView(indicatorLl, lp);
        // Keeps the dots in step with both swipes and auto-advance.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    public void setIndicatorVisible(boolean visible) {
        indicatorLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        this.pageClickListener = listener;
    }

    public void setPages(List<T> pages, MZHolderCreator creator) {
        // A null list becomes an empty one, so getCount and the dot loop never see null.
        this.pages = pages == null ? new ArrayList<T>() : pages;
        this.holderCreator = creator;
        // A new adapter is installed on every call, and the dots are rebuilt to match, one for
        // each page.
        viewPager.setAdapter(new BannerPagerAdapter());
        indicatorLl.removeAllViews();
        for (int i = 0; i < this.pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(3);
            lp.rightMargin = dp(3);
            indicatorLl.addView(dot, lp);
        }
        // Colours the dots for the item the pager shows now, since no page-change event reports
        // it.
        updateIndicator(viewPager.getCurrentItem());
    }

    public void start() {
        // Removes any pending run first, so calling start() twice leaves only one timer instead of
        // advancing at double speed.
        pause();
        running = true;
        handler.postDelayed(advanceTask, DELAY);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(advanceTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer when the view leaves the window, so no post outlives it.
        pause();
        super.onDetachedFromWindow();
    }

    private void updateIndicator(int selected) {
        for (int i = 0; i < indicatorLl.getChildCount(); i++) {
            // Each call gives every dot a fresh oval drawable: opaque white for the selected
            // index, half-transparent white for the rest.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == selected ? 0xFFFFFFFF : 0x88FFFFFF);
            indicatorLl.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    private int dp(int value) {
        // Rounds dp to pixels: with density 2.0, dp(6) = (int)(12 + 0.5) = 12; with density 1.5,
        // (int)(9 + 0.5) = 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so identity
            // comparison matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Makes one new holder for each instantiated page. holderCreator comes from setPages,
            // which installs the adapter in the same call.
            MZViewHolder holder = holderCreator.createViewHolder();
            View view = holder.createView(container.getContext());
            holder.onBind(container.getContext(), position, pages.get(position));
            // position is captured per page, so the listener gets the index of the page that was
            // tapped; with no listener set, the tap is ignored.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) pageClickListener.onPageClick(v, position);
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
