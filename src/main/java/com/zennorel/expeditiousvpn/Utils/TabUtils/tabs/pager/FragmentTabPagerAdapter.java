/*
 * Serves a FragmentTabList to a ViewPager: the count and titles are read from the list on each
 * call, and getItem builds the fragment for a position from its tab item. FragmentPagerAdapter
 * calls getItem only when its FragmentManager holds no fragment for that position yet.
 * instantiateItem and destroyItem keep a position-to-weak-reference map of live fragments in step
 * with the pager.
 */
package com.zennorel.expeditiousvpn.Utils.TabUtils.tabs.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Pager adapter that serves tabs as pager items. Each item is represented by a fragment.
 *
 */
public class FragmentTabPagerAdapter extends FragmentPagerAdapter {

    private final FragmentTabList tabs;

    /**
     * Keys are pager positions; weak references let a destroyed fragment be collected even if an
     * entry lingered.
     */
    private final SparseArrayCompat<WeakReference<Fragment>> fragmentRefs;

    public FragmentTabPagerAdapter(FragmentManager fm, FragmentTabList tabs) {
        super(fm);
        this.tabs = tabs;
        // Capacity hint only; the map grows if the list gains tabs.
        fragmentRefs = new SparseArrayCompat<WeakReference<Fragment>>(tabs.size());
    }

    @Override
    public Fragment getItem(int position) {
        return getTabItem(position).createFragment(tabs.getContext(), position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (fragment instanceof Fragment) {
            fragmentRefs.put(position, new WeakReference<Fragment>((Fragment)fragment));
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragmentRefs.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabItem(position).getTitle();
    }

    @Override
    public float getPageWidth(int position) {
            // Returns the PagerAdapter default of one full page per tab.
            return super.getPageWidth(position);
    }

    /**
     * Gets the tab info for a position.
     *
     * @param position position
     * @return tab info, always present
     */
    protected FragmentTabItem getTabItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return tabs.get(position);
    }

}
