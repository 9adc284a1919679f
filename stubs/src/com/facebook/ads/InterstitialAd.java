package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's interstitial: holds nothing to free.
 */
public class InterstitialAd implements Ad {
    public void destroy() {
    }
}
