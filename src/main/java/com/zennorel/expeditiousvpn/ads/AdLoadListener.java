/*
 * AdListener subclass whose overrides all have empty bodies; the switch in onAdFailedToLoad has
 * only a default branch, so every error code is ignored until a subclass adds behaviour.
 */
package com.zennorel.expeditiousvpn.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdLoadListener extends AdListener {

    private Context context;

    public AdLoadListener(Context context) {
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(int i) {
        switch (i) {
            default:
                break;
        }
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void d() {

    }
}
