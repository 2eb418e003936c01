package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial ad (no ad network here): it shows nothing and counts
 * the times it is shown, for a run or test to read.
 */
public class InterstitialAd {
    public static int shown;

    public InterstitialAd(Context context) {
    }

    public void show() {
        shown++;
    }
}
