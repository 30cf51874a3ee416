/*
 * Stand-in for Google's ad request (the ad service is not rebuilt here): a plain value built by
 * its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
