package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad service's full-screen ad (not rebuilt). There is no ad server here, so each
 * load reports "no fill" to the listener on the main thread after loadAd returns; none ever loads.
 */
public class InterstitialAd {

    private final NoFill loads = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        loads.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loads.load();
    }

    /**
     * Always false; the SDK's turns true once an ad loads.
     */
    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: no ad is ever loaded. */
    public void show() {
    }
}
