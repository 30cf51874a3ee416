/*
 * Stand-in for Facebook's ad error (the ad service is not rebuilt here).
 */
package com.facebook.ads;

public class AdError {
}
