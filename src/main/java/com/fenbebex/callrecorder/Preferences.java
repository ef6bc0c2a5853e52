/*
 * Builds its settings screen from the preferences XML resource; each switch is saved under its key
 * as it is toggled.
 */
package com.fenbebex.callrecorder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen for the two switches that MainActivity reads from the default shared
 * preferences: "ram" (RAM in MB instead of a percentage) and "temperature" (Fahrenheit).
 */
public class Preferences extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the preference manager that super.onCreate sets up, so it must come after that
        // call.
        addPreferencesFromResource(R.xml.preferences);
    }
}
