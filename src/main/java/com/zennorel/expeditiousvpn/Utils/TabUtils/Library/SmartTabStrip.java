/*
 * Draws the decoration of a horizontal tab row, whose tabs are its child views: an indicator on
 * the selected tab, top and bottom border lines, and short dividers between tabs. Style comes from
 * stl_SmartTabLayout attributes read once in the constructor. Scroll state arrives through
 * onPageScrolled, which stores the position and offset and invalidates. onDraw or dispatchDraw,
 * chosen by drawAfterChildren, then calls drawIndicators, which slides and blends the indicator
 * toward the next tab using a TabInterpolator and colors from a TabColorizer.
 */
package com.zennorel.expeditiousvpn.Utils.TabUtils.Library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.zennorel.expeditiousvpn.R;

class SmartTabStrip extends LinearLayout {

    /**
     * Palette built from the indicator and divider color attributes; getTabColorizer uses it
     * whenever customColorizer is null.
     */
    private final ColorPalette defaultColorizer;
    private final int topBorderThickness;
    private final int topBorderColor;
    private final int bottomBorderThickness;
    private final int bottomBorderColor;
    private final Paint borderPaint;
    private final boolean equalWidth;
    private final boolean useMargins;
    private final boolean borderBeforeIndicator;
    private final int indicatorThickness;
    private final int indicatorWidth;
    private final Paint indicatorPaint;
    private final float indicatorCornerRadius;
    private final int indicatorGravity;
    private final float dividerHeightRatio;
    private final Paint dividerPaint;
    private final int dividerWidth;
    private final boolean drawAfterChildren;
    /**
     * Tab the indicator starts from; positionOffset is the fraction of the way toward the next
     * tab, with 0 meaning it rests on this tab.
     */
    private int selectedPosition;
    private float positionOffset;
    private int lastSelectedPosition;
    private TabInterpolator interpolator;
    private SmartTabLayout.TabColorizer customColorizer;
    private final RectF indicatorRect = new RectF();

    SmartTabStrip(Context context, AttributeSet attrs) {
        // Only the context reaches the parent; attrs are used solely for the stl_SmartTabLayout
        // lookups below.
        super(context);
        // A LinearLayout, like other ViewGroups, skips onDraw by default; clearing this flag lets
        // onDraw paint the decoration when drawAfterChildren is false.
        setWillNotDraw(false);


        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);

        int themeForegroundColor = outValue.data;

        // The theme's foreground color with its alpha replaced, e.g. a foreground of 0xFF000000
        // becomes 0x26000000 for both borders.
        final int defaultBottomBorderColor = withAlpha(themeForegroundColor, (byte)0x26);
        final int defaultTopBorderColor = withAlpha(themeForegroundColor, (byte)0x26);
        final int defaultDividerColor = withAlpha(themeForegroundColor, (byte)0x20);
        // Pixel defaults from dp values: at density 2 the indicator is 16px thick, the underline
        // 4px, the divider 2px and the overline 0px, so no overline is drawn unless the attribute
        // sets one.
        final int defaultIndicatorThickness = (int) (8 * density);
        final int defaultBottomBorderThickness = (int) (2 * density);
        final int defaultTopBorderThickness = (int) (0 * density);
        final int defaultDividerWidth = (int) (1 * density);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.stl_SmartTabLayout);

        final boolean equalWidth = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_equalWidth, false);
        final boolean useMargins = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_indicatorWithMargins, false);
        final boolean borderBeforeIndicator = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_indicatorInFront, false);

        // Passed to TabInterpolator.forId at the end of the constructor, which throws
        // IllegalArgumentException for any value other than 0 or 1.
        final int defaultInterpolatorId = a.getInt(R.styleable.stl_SmartTabLayout_stl_indicatorInterpolation, 0);

        // Read by drawIndicator: 1 places the indicator at the top, 2 at the vertical center, any
        // other value at the bottom.
        final int indicatorGravity = a.getInt(R.styleable.stl_SmartTabLayout_stl_indicatorGravity, 0);

        final int indicatorColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_indicatorColor, 0xFF33B5E5);
        // -1 means no color array resource was given, so the single color above is used instead.
        final int indicatorColorsId = a.getResourceId(R.styleable.stl_SmartTabLayout_stl_indicatorColors, -1);
        final int indicatorThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_indicatorThickness, defaultIndicatorThickness);
        // drawIndicator spans the whole tab for MATCH_PARENT and draws nothing for 0.
        final int indicatorWidth = a.getLayoutDimension(R.styleable.stl_SmartTabLayout_stl_indicatorWidth, LayoutParams.MATCH_PARENT);
        final float indicatorCornerRadius = a.getDimension(R.styleable.stl_SmartTabLayout_stl_indicatorCornerRadius, (int) (0 * density));

        final int topBorderColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_overlineColor, defaultTopBorderColor);
        final int topBorderThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_overlineThickness, defaultTopBorderThickness);
        final int bottomBorderColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_underlineColor, defaultBottomBorderColor);
        final int bottomBorderThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_underlineThickness, defaultBottomBorderThickness);

        final int dividerColor = a.getColor(R.styleable.stl_SmartTabLayout_stl_dividerColor, defaultDividerColor);
        final int dividerColorsId = a.getResourceId(R.styleable.stl_SmartTabLayout_stl_dividerColors, -1);
        final int dividerThickness = a.getDimensionPixelSize(R.styleable.stl_SmartTabLayout_stl_dividerThickness, defaultDividerWidth);
        final boolean drawDecorationAfterTab = a.getBoolean(R.styleable.stl_SmartTabLayout_stl_drawDecorationAfterTab, false);

        a.recycle();

        final int[] indicatorColors;
        final int[] dividerColors;
        if (indicatorColorsId == -1) {
            indicatorColors = new int[] { indicatorColor };
        } else {
            indicatorColors = getResources().getIntArray(indicatorColorsId);
        }
        if (dividerColorsId == -1) {
            dividerColors = new int[] { dividerColor };
        } else {
            dividerColors = getResources().getIntArray(dividerColorsId);
        }

        defaultColorizer = new ColorPalette();
        defaultColorizer.setSelectedColors(indicatorColors);
        defaultColorizer.setDividerColors(dividerColors);

        this.topBorderThickness = topBorderThickness;
        this.topBorderColor = topBorderColor;
        this.bottomBorderThickness = bottomBorderThickness;
        this.bottomBorderColor = bottomBorderColor;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        this.equalWidth = equalWidth;
        this.useMargins = useMargins;
        this.borderBeforeIndicator = borderBeforeIndicator;

        this.indicatorThickness = indicatorThickness;
        this.indicatorWidth = indicatorWidth;
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.indicatorCornerRadius = indicatorCornerRadius;
        this.indicatorGravity = indicatorGravity;

        // Dividers span half the strip height, centered vertically.
        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(dividerThickness);
        this.dividerWidth = dividerThickness;

        this.drawAfterChildren = drawDecorationAfterTab;

        interpolator = TabInterpolator.forId(defaultInterpolatorId);
    }

    /**
     * Sets the alpha component of {@code color} to be {@code alpha}.
     */
    private static int withAlpha(int color, byte alpha) {
        // Masks off the old alpha byte and ORs in the new one shifted to the top, e.g. color
        // 0xFF112233 with alpha 0x26 gives 0x26112233.
        return (color & 0xffffff) | (alpha << 24);
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // Color.rgb makes the result fully opaque, so alpha in either input is dropped. Example:
        // red 0xFF0000 blended with blue 0x0000FF at ratio 0.25 gives red 63 and blue 191.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private void drawIndicators(Canvas canvas) {
        final int height = getHeight();
        final int width = getWidth();
        final int tabCount = getChildCount();
        final SmartTabLayout.TabColorizer tabColorizer = getTabColorizer();
        final boolean rtl = ViewUtils.isLayoutRtl(this);

        // With borderBeforeIndicator the borders are painted first so the indicator lands on top
        // of them; otherwise they are painted after it and cover it where they overlap.
        if (borderBeforeIndicator) {
            drawTopBorder(canvas, 0, width);
            drawBottomBorder(canvas, 0, width, height);
        }

        // Thick colored indicator
        if (tabCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);

            int left = ViewUtils.getStart(selectedTitle, useMargins);
            int right = ViewUtils.getEnd(selectedTitle, useMargins);

            // Together with the reversed argument order in the drawIndicator call, this swap makes
            // drawIndicator receive (start, end) in left-to-right layouts and (end, start) in
            // right-to-left ones.
            if (!rtl) {
                int temp = left;
                left = right;
                right = temp;
            }

            int color = tabColorizer.getIndicatorColor(selectedPosition);
            float thickness = indicatorThickness;

            // Interpolation toward the next tab happens only mid-scroll and only when a next tab
            // exists; on the last tab the indicator stays on that tab.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The ratio is the weight of nextColor, so at offset 0.25 the color is a
                    // quarter next tab and three quarters current tab.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs

                float leftInterp = interpolator.getInInterpolation(positionOffset);
                float rightInterp = interpolator.getOutInterpolation(positionOffset);
                float thicknessInterp = interpolator.getScale(positionOffset);

                View nextTitle = getChildAt(selectedPosition + 1);
                int nextTitleleft = ViewUtils.getStart(nextTitle, useMargins);
                int nextTitleRight = ViewUtils.getEnd(nextTitle, useMargins);

                // In both directions the start edge follows the in curve and the end edge the out
                // curve; with the default accelerate/decelerate pair the end edge, which leads
                // toward the next tab, moves early while the start edge trails, so the indicator
                // stretches and then contracts.
                if (rtl) {
                    right = (int) ((rightInterp * nextTitleRight) + ((1.0f - rightInterp) * right));
                    left = (int) ((leftInterp * nextTitleleft) + ((1.0f - leftInterp) * left));
                } else {
                    // With LINEAR at offset 0.25, a start edge at 0 moving toward a next start of
                    // 200 lands at 0.25*200 + 0.75*0 = 50.
                    right = (int) ((leftInterp * nextTitleleft) + ((1.0f - leftInterp) * right));
                    left = (int) ((rightInterp * nextTitleRight) + ((1.0f - rightInterp) * left));
                }

                // getScale thins the indicator mid-scroll; with the default interpolator at offset
                // 0.5 it is about 0.51, so an 8px indicator draws about 4px thick.
                thickness *= thicknessInterp;
            }

            drawIndicator(canvas, right, left, height, thickness, color);
        }

        if (!borderBeforeIndicator) {
            drawTopBorder(canvas, 0, width);
            drawBottomBorder(canvas, 0, getWidth(), height);
        }

        // Dividers are drawn last in every case, over both the borders and the indicator.
        drawDividers(canvas, height, tabCount);
    }

    private void drawDividers(Canvas canvas, int height, int tabCount) {
        if (dividerWidth <= 0) {
            return;
        }

        // The ratio is clamped to 0..1 before use; at height 48 the 0.5 ratio gives a 24px line
        // from y=12 to y=36.
        final int dividerHeightPx =
                (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final SmartTabLayout.TabColorizer tabColorizer = getTabColorizer();
        final int dividerTop = (height - dividerHeightPx) / 2;
        final int dividerBottom = dividerTop + dividerHeightPx;
        final boolean rtl = ViewUtils.isLayoutRtl(this);

        // One divider per gap, so n tabs get n - 1 dividers and zero or one tab gets none; each
        // sits beyond a tab's end edge and its end margin.
        for (int i = 0; i < tabCount - 1; i++) {
            View child = getChildAt(i);

            int end = ViewUtils.getEndEdge(child);
            int marginEnd = ViewUtils.getMarginEnd(child);

            // In right-to-left layouts the end edge faces left, so the margin is subtracted
            // instead of added.
            int x = rtl ? end - marginEnd : end + marginEnd;

            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(x, dividerTop, x, dividerBottom, dividerPaint);
        }
    }

    private void drawBottomBorder(Canvas canvas, int left, int right, int height) {
        if (bottomBorderThickness <= 0) {
            return;
        }

        borderPaint.setColor(bottomBorderColor);
        canvas.drawRect(left, height - bottomBorderThickness, right, height, borderPaint);
    }

    private void drawIndicator(Canvas canvas, int left, int right, int height, float thickness,
                               int color) {
        // indicatorWidth 0 hides the indicator; MATCH_PARENT spans the full start-to-end range.
        if (indicatorThickness <= 0 || indicatorWidth == 0) {
            return;
        }

        float top;
        float bottom;
        // Each case centers the band on a fixed line, the middle of a top or bottom
        // indicatorThickness band or mid-height, so a thickness shrunk mid-scroll thins about that
        // line; e.g. bottom gravity at height 48, indicatorThickness 8 and thickness 4 gives top
        // 42 and bottom 46.
        switch (indicatorGravity) {
            case 1:
                // top
                top = indicatorThickness / 2f - thickness / 2f;
                bottom = indicatorThickness / 2f + thickness / 2f;
                break;
            case 2:
                // center
                top = height / 2f - thickness / 2f;
                bottom = height / 2f + thickness / 2f;
                break;
            default:
                // bottom
                top = height - indicatorThickness / 2f - thickness / 2f;
                bottom = height - indicatorThickness / 2f + thickness / 2f;
                break;
        }

        indicatorPaint.setColor(color);

        if (indicatorWidth == LayoutParams.MATCH_PARENT) {
            indicatorRect.set(left, top, right, bottom);
        } else {
            // A fixed width is centered in the span: a 120px span with indicatorWidth 40 gives
            // padding 40 on each side, while a width larger than the span gives negative padding
            // and widens the rectangle past the tab.
            float padding = (Math.abs(left - right) - indicatorWidth) / 2f;
            indicatorRect.set(left + padding, top, right - padding, bottom);
        }

        if (indicatorCornerRadius > 0f) {
            canvas.drawRoundRect(indicatorRect, indicatorCornerRadius, indicatorCornerRadius, indicatorPaint);
        } else {
            canvas.drawRect(indicatorRect, indicatorPaint);
        }
    }

    private void drawTopBorder(Canvas canvas, int left, int right) {
        if (topBorderThickness <= 0) {
            return;
        }

        borderPaint.setColor(topBorderColor);
        canvas.drawRect(left, 0, right, topBorderThickness, borderPaint);
    }

    void onPageScrolled(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        // lastSelectedPosition is updated only once a scroll settles exactly on a tab, with offset
        // 0.
        if (positionOffset == 0f && lastSelectedPosition != selectedPosition) {
            lastSelectedPosition = selectedPosition;
        }

        // invalidate schedules a redraw, which repaints the indicator at the new position; the
        // setters below do the same.
        invalidate();
    }

    void setCustomColorizer(SmartTabLayout.TabColorizer customizer) {
        customColorizer = customizer;
        invalidate();
    }

    void setInterpolator(TabInterpolator interpolator) {
        this.interpolator = interpolator;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customColorizer = null;
        // Clearing customColorizer makes getTabColorizer fall back to defaultColorizer so these
        // colors take effect; setDividerColors does the same, which also discards any custom
        // indicator colors.
        defaultColorizer.setSelectedColors(colors);
        invalidate();
    }

    boolean isEqualWidth() {
        return equalWidth;
    }

    SmartTabLayout.TabColorizer getTabColorizer() {
        // A custom colorizer, once set, supplies both indicator and divider colors until one of
        // the set...Colors methods clears it.
        return customColorizer != null ? customColorizer : defaultColorizer;
    }

    void setDividerColors(int... colors) {
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // super.dispatchDraw paints the tab views, so drawing afterwards puts the decoration on
        // top of them, while onDraw runs before the children and leaves it beneath.
        super.dispatchDraw(canvas);

        if (drawAfterChildren) {
            drawIndicators(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawAfterChildren) {
            drawIndicators(canvas);
        }
    }

    private static class ColorPalette implements SmartTabLayout.TabColorizer {

        private int[] selectedColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors cycle by position: with two colors, position 3 uses index 1. An empty array
            // makes the modulo divide by zero and throws ArithmeticException.
            return selectedColors[position % selectedColors.length];
        }

        void setSelectedColors(int... colors) {
            selectedColors = colors;
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }

    }

}
