/*
 * Keeps the running Application in a static field and owns one interstitial ad shared by the
 * screens, requested again on every loadInterstitial call.
 */
package eagle.galleryplus.photogallery.ui;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import eagle.galleryplus.photogallery.R;

/**
 * Holds the one interstitial that the screens share, built from the application's start on.
 */
public class MainApplication extends Application {
    private static MainApplication instance;
    public InterstitialAd interstitialAd;
    public AdRequest adRequest;

    /**
     * Null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loadInterstitial();
    }

    public void loadInterstitial() {
        // Each call replaces the ad object with a new one and starts a new request, so
        // isInterstitialLoaded stays false until that load finishes.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * Shows the interstitial when one is loaded and tells whether it did.
     */
    public boolean showInterstitial() {
        if (isInterstitialLoaded()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }
}
