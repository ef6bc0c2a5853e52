package io.fabric.sdk.android;

import android.content.Context;

/** Stand-in for the crash-report service's SDK (not rebuilt): it starts no kit and reports nothing. */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
