package com.google.android.gms.ads;

/** Stand-in for the ad service's SDK (not rebuilt): the callbacks of an ad's life. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
