package com.zennorel.expeditiousvpn.Utils.TabUtils.tabs.pager;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zennorel.expeditiousvpn.Utils.TabUtils.tabs.BaseTabList;

/**
 * List of Fragment Tab Items, sent to {@link FragmentTabPagerAdapter} to control
 * the pages/tabs in the hosting ViewPager.
 * <p/>
 * You can build a FragmentTabList with FragmentTabList.Builder.
 *
 */
public class FragmentTabList extends BaseTabList<FragmentTabItem> {

    /**
     * Starts empty; items are added through Builder or the inherited list methods.
     */
    public FragmentTabList(Context context) {
        super(context);
    }

    /**
     * Create a new <code>FragmentTabList.Builder</code> for creating a new <code>FragmentTabList</code> instance.
     *
     * @param context the context used to create the tab fragments.
     * @return new builder instance.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /**
     * Helper class to create <code>FragmentTabList</code> instance.
     */
    public static class Builder {

        /**
         * Inner holder object for the <code>FragmentTabList</code>.
         */
        private final FragmentTabList tabList;

        /**
         * Creates a new <code>FragmentTabList.Builder</code> instance for creating a new <code>FragmentTabList</code>.
         *
         * @param context the context used to create the tab fragments.
         */
        public Builder(Context context) {
            // The builder owns one list and build returns that same instance.
            tabList = new FragmentTabList(context);
        }

        /**
         * Adds given {@code tabItem} to {@code tabList}
         *
         * @param tabItem created {@link FragmentTabItem} to add
         * @return this {@code builder}
         */
        public Builder addItem(FragmentTabItem tabItem) {
            // Tabs keep the order they are added in; duplicates and nulls are not filtered out.
            tabList.add(tabItem);
            return this;
        }

        /**
         * Creates new {@link FragmentTabItem} and adds to {@link FragmentTabList}
         *
         * @param title         Tab title
         * @param fragmentClass {@link Fragment} that corresponds pager item
         * @return this {@code builder}
         */
        public Builder addTab(CharSequence title,
                              Class<? extends Fragment> fragmentClass) {
            // Uses the default width of 1f and a new empty argument Bundle.
            return addItem(FragmentTabItem.createWithDefaultWidth(title, fragmentClass));
        }


        /**
         * Build the tabList.
         *
         * @return the configured instance.
         */
        public FragmentTabList build() {
            // No copy is made, so addItem calls made after build still change the returned list.
            return tabList;
        }
    }

}
