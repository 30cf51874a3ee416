/*
 * Stand-in for Google's ad listener (the ad service is not rebuilt here): onAdFailedToLoad,
 * onAdLoaded and onAdClosed are empty, for callers to override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
