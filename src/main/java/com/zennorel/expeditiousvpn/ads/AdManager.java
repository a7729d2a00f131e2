/*
 * Owns one interstitial ad and a RatingDialog and shows each by chance. The constructor attaches a
 * listener that requests a new ad after a failed load and after b() fires, then issues the first
 * request. showAdRandomly does nothing when ads are removed; otherwise, on a hit, it shows the ad
 * when a() is true and requests one when b() is false.
 */
package com.zennorel.expeditiousvpn.ads;

import android.content.Context;
import android.util.Log;

import com.zennorel.expeditiousvpn.R;
import com.zennorel.expeditiousvpn.Utils.PreferenceManager;
import com.zennorel.expeditiousvpn.Utils.RatingDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdManager {
    private Context context;
    private final RatingDialog ratingDialog;
    private InterstitialAd interstitialAd;

    public AdManager(Context context) {
        this.context = context;
        ratingDialog = new RatingDialog(context);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.intersial_id));

        /////// Adding AdLoader Listener //////
        interstitialAd.setAdListener(new AdLoadListener(context) {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Requests again at once, with no delay or attempt count.
                loadAd();
            }

            @Override
            public void a() {
                super.a();
            }

            @Override
            public void b() {
                super.b();
                loadAd();
            }
        });

        loadAd();
    }

    public void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder()
                        .build()
        );
    }

// to random show rating dialog
    public void showRatingAd(int ratingDialogRandom) {

        // nextInt(n) yields 0 to n - 1, so the dialog appears with chance 1 in n for n of 2 or
        // more, 1 in 5 for n = 5; n = 1 always draws 0, and n of 0 or less throws
        // IllegalArgumentException.
        int ratingDialog_random = new Random().nextInt(ratingDialogRandom);
        Log.d("LoadAds", "ratingDialogRandom: " + ratingDialog_random);


        if (ratingDialog_random == 1 && !PreferenceManager.isAppRated()) {
            ratingDialog.showRatingDialog();
        }
    }
// to randomly show ad
    public void showAdRandomly(int ad_random) {
        // disabling ads
        if (PreferenceManager.isRemoveAds()) {
            // Returns before any random draw, so removed ads also stop the load requests below.
            return;
        }

        int rand = new Random().nextInt(ad_random);
        Log.d("Advert random", "Ads num :- " + rand);
        // showing the interstitial every time
        if (ad_random == 1) {
            if (interstitialAd != null && interstitialAd.a()) {
                interstitialAd.show();
            } else {
                if (!interstitialAd.b()) {
                    this.loadAd();
                }
            }
        } else {
            // Other values hit with chance 1 in ad_random, such as 1 in 3 for 3.
            if (rand == 1) {
                if (interstitialAd != null && interstitialAd.a()) {
                    interstitialAd.show();
                } else {
                    if (!interstitialAd.b()) {
                        this.loadAd();
                    }
                }
            }
        }
    }
}
