/*
 * Stand-in for Facebook's banner sizes (the ad service is not rebuilt here): BANNER_HEIGHT_50 is
 * the 50 dp high banner the album screens ask for.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
