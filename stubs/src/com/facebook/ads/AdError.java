package com.facebook.ads;

/**
 * Stand-in for the Audience Network SDK's error: handed to onError when no ad loads.
 */
public class AdError {
}
