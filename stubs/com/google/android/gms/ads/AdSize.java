package com.google.android.gms.ads;

/** Stand-in for the ad service's SDK (not rebuilt). */
public class AdSize {

    /**
     * Has no width or height, unlike the SDK's.
     */
    public static final AdSize SMART_BANNER = new AdSize();
}
