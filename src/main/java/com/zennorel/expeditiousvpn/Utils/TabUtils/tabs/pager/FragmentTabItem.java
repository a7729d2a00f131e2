/*
 * Describes one pager tab by fragment class name and argument bundle, so the fragment itself is
 * built only when createFragment is called. The static factories all end in createWithArguments:
 * create supplies a fresh empty Bundle and createWithDefaultWidth adds a width of 1.
 * createFragment writes the position into the bundle and then instantiates the class by name.
 */
package com.zennorel.expeditiousvpn.Utils.TabUtils.tabs.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zennorel.expeditiousvpn.Utils.TabUtils.tabs.BaseTabItem;

/**
 * Fragment tab item.
 *
 */
public class FragmentTabItem extends BaseTabItem {

    /**
     * One Bundle shared by every fragment this item creates; each createFragment call overwrites
     * its position entry.
     */
    private final Bundle arguments;

    private final String fragmentClassName;

    protected FragmentTabItem(CharSequence title, float width, String fragmentClassName,
                              Bundle arguments) {

        super(title, width);
        this.fragmentClassName = fragmentClassName;
        this.arguments = arguments;
    }

    public static FragmentTabItem create(CharSequence title, float width,
                                         Class<? extends Fragment> fragmentClass) {
        return createWithArguments(title, width, fragmentClass, new Bundle());
    }

    public static FragmentTabItem createWithArguments(CharSequence title, float width,
                                                      Class<? extends Fragment> fragmentClass, Bundle bundle) {
        return new FragmentTabItem(title,
                width,
                fragmentClass.getName(),
                bundle);
    }

    public static FragmentTabItem createWithDefaultWidth(CharSequence title,
                                                         Class<? extends Fragment> fragmentClass) {
        return create(title, 1f, fragmentClass);
    }

    static void putPosition(Bundle bundle, int position) {
        bundle.putInt("FragmentPagerItem:Position", position);
    }

    /**
     * Creates the fragment that represents this tab.
     *
     * @param context  context.
     * @param position tab position.
     * @return new instance, never null.
     */
    public Fragment createFragment(Context context, int position) {
        // The position must be written before instantiate so the new fragment finds it in its
        // arguments; instantiate needs a public no-argument constructor and throws a runtime
        // exception otherwise.
        putPosition(arguments, position);
        return Fragment.instantiate(context, fragmentClassName, arguments);
    }

}
