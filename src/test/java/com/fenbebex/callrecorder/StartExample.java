/*
 * Needs a Linux host, because it reads /proc/meminfo, and native graphics so drawing the window
 * yields real pixels. Any property left unset gives a discharging (3), unplugged, healthy (2)
 * Li-ion battery at 45 of 100, temperature 287 and 3800 mV.
 */
package com.fenbebex.callrecorder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: does the host's part (the battery state from -D properties, the memory figures from
 * /proc/meminfo), launches MainActivity, prints its readings and writes the window to
 * target/main.png. Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // Set as -Dlevel=15 and the like; Integer.getInteger falls back to the default when a
        // property is missing or not a number.
        Device.battery(Integer.getInteger("level", 45), Integer.getInteger("scale", 100),
                Integer.getInteger("status", 3), Integer.getInteger("plugged", 0),
                Integer.getInteger("health", 2), System.getProperty("technology", "Li-ion"),
                Integer.getInteger("temperature", 287), Integer.getInteger("voltage", 3800));
        String meminfo = new String(Files.readAllBytes(Paths.get("/proc/meminfo")));
        // /proc/meminfo gives kB, so times 1024 makes the bytes that memory() expects.
        Device.memory(kilobytes(meminfo, "MemAvailable") * 1024, kilobytes(meminfo, "MemTotal") * 1024);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Parallel arrays: names[i] labels ids[i], so both must keep the same length and order.
        String[] names = {"Status", "Plug", "Health", "Technology", "Temperature", "Voltage", "Capacity", "RAM"};
        int[] ids = {R.id.vStatus, R.id.vPlug, R.id.vHealth, R.id.vTech, R.id.vTemp, R.id.vVolt, R.id.vCapacity, R.id.vRamP};
        System.out.println("Level: " + activity.waveLevel.getCenterTitle());
        for (int i = 0; i < ids.length; i++) {
            System.out.println(names[i] + ": " + ((TextView) activity.findViewById(ids[i])).getText());
        }
        View window = activity.getWindow().getDecorView();
        // Sized from the decor view that setup() laid out; a zero size would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The target folder must already exist, since FileOutputStream creates no folders.
        try (FileOutputStream out = new FileOutputStream("target/main.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: target/main.png");
    }

    private static long kilobytes(String meminfo, String key) {
        // Matches the key, a colon, spaces and digits; "MemTotal:  16318480 kB" gives 16318480.
        Matcher m = Pattern.compile(key + ":\\s+(\\d+)").matcher(meminfo);
        // If the key is absent, find() returns false and group(1) throws IllegalStateException,
        // ending the run.
        m.find();
        return Long.parseLong(m.group(1));
    }
}
