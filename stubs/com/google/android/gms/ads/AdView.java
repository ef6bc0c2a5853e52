package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad service's banner (not rebuilt). There is no ad server here, so each load
 * reports "no fill" to the listener on the main thread after loadAd returns, and nothing shows.
 */
public class AdView extends View {

    private final NoFill loads = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        loads.listener = listener;
    }

    /**
     * Always reports no fill; the SDK throws unless size and unit ID are set.
     */
    public void loadAd(AdRequest request) {
        loads.load();
    }
}
