/*
 * Stand-in for Google's ad listener (the ad service is not rebuilt here): onAdFailedToLoad, b()
 * (loaded) and c() (closed) are empty, for callers to override.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdFailedToLoad(int errorCode) {
    }

    public void b() {
    }

    public void c() {
    }
}
