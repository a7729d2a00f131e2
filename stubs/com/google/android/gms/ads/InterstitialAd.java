/*
 * Stand-in for Google's ads (com.google.android.gms.ads, not served by any registry): a full-screen
 * ad. It serves no real ad: a load makes one placeholder ad ready, and show() uses it up and
 * reports it closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    /** Whether an ad is ready. */
    public boolean a() {
        return loaded;
    }

    /** Whether an ad is loading. */
    public boolean b() {
        return false;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.b();
        }
    }
}
