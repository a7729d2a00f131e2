/*
 * Provides paired curves that move the two ends of a tab indicator at different rates while it
 * slides between tabs, plus a thickness scale. forId maps the layout's integer attribute to one of
 * two shared instances, 0 for the accelerate/decelerate pair and 1 for linear, and throws for any
 * other value.
 */
package com.zennorel.expeditiousvpn.Utils.TabUtils.Library;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public abstract class TabInterpolator {

    public static final TabInterpolator ACCELERATE = new AccelerateDecelerateTabInterpolator();

    public static final TabInterpolator LINEAR = new LinearTabInterpolator();

    public abstract float getInInterpolation(float input);

    public abstract float getOutInterpolation(float input);

    public static TabInterpolator forId(int id) {
        switch (id) {
            case 0:
                return ACCELERATE;
            case 1:
                return LINEAR;
            default:
                throw new IllegalArgumentException("Unknown id: " + id);
        }
    }

    /**
     * The base scale keeps the indicator at full thickness; only the accelerate/decelerate
     * subclass overrides it.
     */
    public float getScale(float input) {
        return 1.0f;
    }

    public static class AccelerateDecelerateTabInterpolator extends TabInterpolator {

        private final Interpolator accelerator;

        private final Interpolator decelerator;

        public AccelerateDecelerateTabInterpolator() {
            this(3);
        }

        public AccelerateDecelerateTabInterpolator(float factor) {
            accelerator = new AccelerateInterpolator(factor);
            decelerator = new DecelerateInterpolator(factor);
        }

        @Override
        public float getInInterpolation(float input) {
            return accelerator.getInterpolation(input);
        }

        @Override
        public float getOutInterpolation(float input) {
            return decelerator.getInterpolation(input);
        }

        @Override
        public float getScale(float input) {
            // The denominator is 1 plus how far the out curve leads the in curve; at input 0 or 1
            // both curves agree, so the scale is 1, and at 0.5 with factor 3 it is about 1 / 1.97,
            // roughly 0.51.
            return 1.0f / (1.0f - getInInterpolation(input) + getOutInterpolation(input));
        }

    }

    public static class LinearTabInterpolator extends TabInterpolator {

        @Override
        public float getInInterpolation(float input) {
            return input;
        }

        @Override
        public float getOutInterpolation(float input) {
            return input;
        }

    }

}
