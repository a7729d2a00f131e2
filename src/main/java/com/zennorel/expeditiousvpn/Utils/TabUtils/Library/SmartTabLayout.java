/*
 * setViewPager builds the tab bar from the pager's adapter: it asks the TabProvider for one view
 * per page, wires each view's click to select its page, and registers an internal listener on the
 * pager. That listener moves the strip's indicator and the scroll position as the pager scrolls,
 * marks the selected tab, then passes each event on to the outside listener if one is set.
 * setCustomTabView must be called before setViewPager, since the tab views come from the provider.
 */
package com.zennorel.expeditiousvpn.Utils.TabUtils.Library;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Tab bar over a ViewPager: one tab per page, made by the TabProvider, in a SmartTabStrip that
 * draws the indicator under the selected tab and follows the pager's scrolling.
 */
public class SmartTabLayout extends HorizontalScrollView {

    private final SmartTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    private TabProvider tabProvider;

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the view's width when the tabs together are
        // narrower, which equal-width tabs need in order to share the space.
        setFillViewport(true);
        tabStrip = new SmartTabStrip(context, attrs);
        // The strip is the only child, as a HorizontalScrollView takes just one; tabs go into it,
        // so getTabAt indexes the strip's children.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(TabProvider provider) {
        tabProvider = provider;
    }

    /** This listener gets the pager's events after the tab bar. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Null for a position past the last tab; scrollToTab relies on that.
     */
    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    public void setViewPager(ViewPager viewPager) {
        // Dropping the old tabs lets the bar be rebuilt for another pager.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new InternalViewPagerListener());
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = tabProvider.createTabView(tabStrip, i, adapter);
            if (tabStrip.isEqualWidth()) {
                // The cast needs the provider's view to carry LinearLayout params already; width 0
                // with weight 1 then splits the strip's width evenly among the tabs.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                params.width = 0;
                params.weight = 1;
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a click goes to the pager set most
                    // recently.
                    SmartTabLayout.this.viewPager.setCurrentItem(position);
                }
            });
            // Marks the pager's current page as selected from the start, before any page event
            // arrives.
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedTab = getTabAt(tabIndex);
        if (selectedTab != null) {
            // Scrolls so the tab's left edge, moved by the scroll fraction of its width, sits at
            // the bar's left, e.g. a tab at left 200 with width 100 at offset 0.5 gives
            // scrollTo(250).
            scrollTo(selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth()), 0);
        }
    }

    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    public interface TabProvider {

        View createTabView(ViewGroup container, int position, PagerAdapter adapter);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        /**
         * Last state from onPageScrollStateChanged; it starts at 0, equal to SCROLL_STATE_IDLE, so
         * a selection before any scroll event counts as idle.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            tabStrip.onPageScrolled(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle onPageScrolled is already moving the indicator, so only a
            // selection made while idle snaps the indicator and the scroll straight to the page.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onPageScrolled(position, 0f);
                scrollToTab(position, 0);
            }
            // Clears every other tab's selected state so only the new page's tab stays selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }
}
