/*
 * Fakes what MainActivity reads from the device under Robolectric. battery() packs raw values into
 * the extras Android uses and broadcasts them sticky, and memory() sets the figures the shadowed
 * ActivityManager hands back. Both act on the current test's application, so each call replaces
 * what the last one set.
 */
package com.fenbebex.callrecorder;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** The host's part that a device does for the app: the battery broadcast and the memory figures. */
class Device {

    /** Sends the sticky ACTION_BATTERY_CHANGED that Android keeps for the current battery state. */
    static void battery(int level, int scale, int status, int plugged, int health, String technology,
                        int temperature, int voltage) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_HEALTH, health)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, technology)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, voltage);
        // Sticky, so an activity that registers for it later, as at setup or after recreation,
        // still gets this state at once.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
    }

    /**
     * Takes bytes: MainActivityTest passes megabytes times 1048576, and StartExample passes
     * kilobytes times 1024.
     */
    static void memory(long availableBytes, long totalBytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = availableBytes;
        info.totalMem = totalBytes;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Only the shadow can set these figures; a real ActivityManager reads them from the
        // system.
        shadowOf(manager).setMemoryInfo(info);
    }
}
