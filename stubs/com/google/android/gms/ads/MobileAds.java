package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the ad service's SDK (not rebuilt): there is no ad server here. */
public class MobileAds {

    /**
     * Does nothing; the SDK starts its services here.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
