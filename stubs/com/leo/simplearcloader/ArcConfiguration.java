/* Replacement for the arc loader com.leo.simplearcloader (not served by any registry): the loader's text. */
package com.leo.simplearcloader;

import android.content.Context;

public class ArcConfiguration {
    String text = "";

    public ArcConfiguration(Context context) {
    }

    /** Sets the text shown beside the spinner. */
    public void a(String text) {
        this.text = text;
    }
}
