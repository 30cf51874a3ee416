/*
 * Stand-in for Facebook's ad handle (the ad service is not rebuilt here).
 */
package com.facebook.ads;

public interface Ad {
}
