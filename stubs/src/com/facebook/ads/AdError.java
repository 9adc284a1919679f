package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's error: why no ad loaded.
 */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }
}
