package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the ad service's stand-in: the loading that the banner and the full-screen ad share.
 * There is no ad server here, so each load reports "no fill", on the main thread after the load
 * call returns, to the listener set by then.
 */
class NoFill {

    AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
