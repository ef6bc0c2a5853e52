package com.crashlytics.android;

/** Stand-in for the crash-report service's kit (not rebuilt): it reports nothing. */
public class Crashlytics {
}
