package com.zennorel.expeditiousvpn.Utils.TabUtils.tabs;

import android.content.Context;

import java.util.ArrayList;

/**
 * Base information provider for tabs.
 *
 * @param <T> tab item type.
 */
public abstract class BaseTabList<T extends BaseTabItem> extends ArrayList<T> {

    /**
     * Kept beside the items so an adapter can build each tab's content from this list alone.
     */
    private final Context context;

    protected BaseTabList(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
