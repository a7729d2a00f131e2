package com.zennorel.expeditiousvpn;

/**
 * Resource arrays that the library code reads, kept apart from the generated R.
 */
public final class AppResources {

    public static final class Styleables {
        /** Declared in res/values/attrs.xml; SmartTabStrip reads it by index. */
        public static final int[] stl_SmartTabLayout = R.styleable.stl_SmartTabLayout;
    }
}
