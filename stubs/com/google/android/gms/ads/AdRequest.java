package com.google.android.gms.ads;

/** Stand-in for the ad service's SDK (not rebuilt): a request carries nothing. */
public class AdRequest {

    /** The SDK's error code for a request that the server had no ad for. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {

        /**
         * Builds an empty request; the SDK's builder also carries targeting.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
