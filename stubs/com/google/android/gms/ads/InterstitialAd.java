/*
 * Stand-in for the ad service's SDK, which is not served here and not rebuilt: it never has an ad
 * ready, so the app goes on without one everywhere.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** No ad is served, so none is ever loaded. */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // This stub always returns false; the real one returns true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
