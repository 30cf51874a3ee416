/*
 * Stand-in for Google's interstitial ad (the ad service is not rebuilt here). No ad ever loads:
 * a() (is loaded) answers false, b() (show) does nothing, and the listener is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
