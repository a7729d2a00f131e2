/* Stand-in for Google's ads (com.google.android.gms.ads, not served by any registry): an ad's events, all empty. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void a() {
    }

    /** The ad was closed. */
    public void b() {
    }

    public void c() {
    }

    public void d() {
    }
}
