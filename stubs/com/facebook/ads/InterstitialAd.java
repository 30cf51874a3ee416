/*
 * Stand-in for Facebook's interstitial ad (the ad service is not rebuilt here). No ad ever loads:
 * loadAd() does nothing, isAdLoaded() answers false, show() does nothing, and the listener is
 * never called.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    /**
     * The context and placement id are ignored; the library keeps them for loading.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
