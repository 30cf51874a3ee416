/*
 * Stand-in for Facebook's interstitial listener (the ad service is not rebuilt here), with the
 * callbacks the viewer overrides.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void b(Ad ad);

    void onError(Ad ad, AdError adError);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
