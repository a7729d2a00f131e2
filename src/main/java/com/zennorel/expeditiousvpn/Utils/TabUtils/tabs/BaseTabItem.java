/*
 * Holds a tab's title and width in final fields set once through the protected constructor; only
 * the title has a getter.
 */
package com.zennorel.expeditiousvpn.Utils.TabUtils.tabs;

public abstract class BaseTabItem {

    private final CharSequence title;
    private final float         width;

    protected BaseTabItem(CharSequence title, float width) {
        this.title = title;
        this.width = width;
    }

    public CharSequence getTitle() {
        return title;
    }


}
