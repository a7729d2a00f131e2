/*
 * Gives a view's start and end edges for its layout direction, optionally pushed outward by the
 * matching margin; for example with left 10, right 60 and margins of 4, LTR gives start 6 and end
 * 64, RTL gives start 64 and end 6.
 */
package com.zennorel.expeditiousvpn.Utils.TabUtils.Library;

import android.support.v4.view.MarginLayoutParamsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab's edges by layout direction: the start is the left edge, or the right one in RTL.
 */
final class ViewUtils {

    private ViewUtils() {
    }

    static boolean isLayoutRtl(View view) {
        return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    static int getStart(View view, boolean withMargin) {
        // A null view counts as edge 0 instead of throwing.
        if (view == null) {
            return 0;
        }
        int margin = withMargin ? getMarginStart(view) : 0;
        return isLayoutRtl(view) ? view.getRight() + margin : view.getLeft() - margin;
    }

    static int getEnd(View view, boolean withMargin) {
        if (view == null) {
            return 0;
        }
        int margin = withMargin ? getMarginEnd(view) : 0;
        return isLayoutRtl(view) ? view.getLeft() - margin : view.getRight() + margin;
    }

    /**
     * The end edge without its margin.
     */
    static int getEndEdge(View view) {
        return getEnd(view, false);
    }

    static int getMarginStart(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Params without margins, or null params, give a margin of 0.
        return params instanceof ViewGroup.MarginLayoutParams
                ? MarginLayoutParamsCompat.getMarginStart((ViewGroup.MarginLayoutParams) params) : 0;
    }

    static int getMarginEnd(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params instanceof ViewGroup.MarginLayoutParams
                ? MarginLayoutParamsCompat.getMarginEnd((ViewGroup.MarginLayoutParams) params) : 0;
    }
}
