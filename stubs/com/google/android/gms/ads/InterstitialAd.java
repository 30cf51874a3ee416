/*
 * Stand-in for Google's interstitial ad (the ad service is not rebuilt here). No ad ever loads:
 * isLoaded() answers false, show() does nothing, and the listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
    }

    /**
     * The request is ignored; the library loads an ad for the unit id set earlier.
     */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
