/*
 * Main screen that shows live battery and memory readings, a banner and an interstitial ad, and a
 * navigation drawer. onCreate starts crash reporting, ads and push notifications, looks up all
 * views, and then registers a receiver for the sticky ACTION_BATTERY_CHANGED broadcast, which
 * onDestroy unregisters. Each broadcast runs update(), which calls a chain of update methods. Each
 * of those fetches the current battery intent again, caches one raw value in a field and writes
 * text and an icon to its pair of views. The floating button kills the background processes of
 * non-system apps, rebuilds the activity and shows the interstitial if one is ready.
 */
package com.fenbebex.callrecorder;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.itangqi.waveloadingview.WaveLoadingView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Fraction from 0 to 1 computed as level divided by scale in updateBatteryLevel.
     */
    float batteryPct;
    Toolbar toolbar;
    /**
     * Raw battery extras. Each one is overwritten by its own update method on every battery
     * broadcast.
     */
    int chargePlug;
    int level;
    int scale;
    int status;
    int health;
    String technology;
    int temperature;
    int voltage;
    /**
     * Icon views, each paired with the TextView of the same suffix below. Some are swapped per
     * reading, while capacity, voltage and technology keep the fixed icon set in onCreate.
     */
    ImageView aStatus;
    ImageView aPlug;
    ImageView aHealth;
    ImageView aTech;
    ImageView aTemp;
    ImageView aVolt;
    ImageView aRam;
    ImageView aCapacity;
    WaveLoadingView waveLevel;
    FloatingActionButton fab;
    TextView mStatus;
    TextView mPlug;
    TextView mHealth;
    TextView mTech;
    TextView mTemp;
    TextView mVolt;
    TextView mCapacity;
    TextView mRamPrc;
    /**
     * Holds the banner and stays GONE until the first banner loads, so no empty strip is shown.
     */
    RelativeLayout bContainer;
    private AdView mAdView;
    /**
     * Loaded once at startup and reloaded each time it is closed (see interstitialAdListeners).
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Sets up the screen in the order the later steps depend on: content view, ads, toolbar and
     * drawer, view lookups, and finally the battery receiver, whose update() writes to every
     * looked-up view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Started before any layout work so that failures later in onCreate are reported.
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.main_container);

        // The app ID uses home between its publisher and app halves, unlike the unit IDs built
        // below, which use separator.
        final String appId = Constants.adPrefix + Constants.idPart3 + Constants.idPart5 + Constants.home + Constants.idPart2 + Constants.idPart4;
        // Must run before any ad request below is loaded.
        MobileAds.initialize(this, appId);
        // Notifications that arrive while the app is in the foreground are shown as system
        // notifications, and the device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        bContainer = findViewById(R.id.bcontainer);
        bContainer.setVisibility(View.GONE);
        mAdView = new AdView(this);
        // A smart banner adapts its width to the screen.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        final String bannerAdId = Constants.adPrefix+Constants.adBannerPart3+Constants.adBannerPart5+Constants.separator+Constants.adBannerPart2+Constants.adBannerPart4;
        mAdView.setAdUnitId(bannerAdId);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is only shown, never hidden again, so later refreshes that fail
                // keep the last banner visible.
                if (bContainer.getVisibility() == View.GONE) {
                    bContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (bContainer.getVisibility() == View.GONE) {
                    bContainer.setVisibility(View.GONE);
                }
            }
        });
        final AdRequest request = new AdRequest.Builder().build();
        mAdView.loadAd(request);
        // Centres the banner at the bottom of its container.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mAdView.setLayoutParams(params);
        bContainer.addView(mAdView);

        mInterstitialAd = new InterstitialAd(this);
        final String interstitialAdId = Constants.adPrefix+Constants.adInterstitialPart3+Constants.adInterstitialPart5+Constants.separator+Constants.adInterstitialPart2+Constants.adInterstitialPart4;
        mInterstitialAd.setAdUnitId(interstitialAdId);
        // Preloaded now so it may already be ready when the user first taps the button.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAdListeners();

        // initToolbar runs first because the drawer toggle needs the toolbar it returns.
        initDrawer(initToolbar());
        initNavigationView();
        mStatus = findViewById(R.id.vStatus);
        mPlug = findViewById(R.id.vPlug);
        mHealth = findViewById(R.id.vHealth);
        mTemp = findViewById(R.id.vTemp);
        mTech = findViewById(R.id.vTech);
        mVolt = findViewById(R.id.vVolt);
        mCapacity = findViewById(R.id.vCapacity);
        mRamPrc = findViewById(R.id.vRamP);
        waveLevel = findViewById(R.id.viewLevel);

        aStatus = findViewById(R.id.aStat);
        aPlug = findViewById(R.id.aPlug);
        aHealth = findViewById(R.id.aHealth);
        aTech = findViewById(R.id.aTech);
        aTemp = findViewById(R.id.aTemp);
        aVolt = findViewById(R.id.aVolt);
        aRam = findViewById(R.id.aRam);
        aCapacity = findViewById(R.id.aCapacity);

        // These three icons never change with the readings, so they are set once here and not in
        // update().
        aCapacity.setImageDrawable(getResources().getDrawable(R.drawable.ic_capacity));
        aVolt.setImageDrawable(getResources().getDrawable(R.drawable.ic_voltage));
        aTech.setImageDrawable(getResources().getDrawable(R.drawable.ic_technology));
        fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kills other apps' background processes, then rebuilds the activity. The rebuilt
                // instance registers its receiver again, so the RAM figure is read anew after the
                // kill.
                killall();
                recreate();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.optimized), Toast.LENGTH_LONG).show();
                showInterstitial();
            }
        });
        // The sticky battery intent reaches the receiver after it registers, so the screen fills
        // without waiting for a battery change. This registration is paired with
        // unregisterReceiver in onDestroy.
        registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Called on every onCreate. The rating library's threshold and session settings decide
        // whether the dialog actually appears.
        showRating();
    }

    private void initNavigationView() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Links the hamburger toggle to the drawer. syncState makes the icon match the drawer's
     * current open or closed state.
     */
    private void initDrawer(Toolbar toolbar) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Second listener whose hooks are empty; it adds no behaviour yet.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes
            }
        });
        toggle.syncState();
    }

    /**
     * Ignores the intent it is given. update() fetches the current battery intent itself, once in
     * each update method.
     */
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    /**
     * Hides the toolbar title and returns the toolbar so initDrawer can attach the toggle to it.
     */
    private Toolbar initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        return toolbar;
    }

    /**
     * Order matters: updateStatus sets the status icon first, and updateBatteryLevel may then
     * replace it with the empty-battery icon at 20% or less. Swapping the two would lose the
     * low-battery icon.
     */
    private void update() {
        updateRamPercentage();
        updateStatus();
        updateChargePlug();
        updateHealth();
        updateTechnology();
        updateTemperature();
        updateVoltage();
        updateBatteryCapacity();
        updateBatteryLevel();
    }

    private void updateTechnology() {
        // Passing a null receiver registers nothing and just returns the current sticky battery
        // intent.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        technology = batteryIntent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
        mTech.setText(technology);
    }

    private void updateStatus() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // A missing status gives -1, which matches no case, so the "----" text and discharging
        // icon set below stay.
        status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        Drawable icon = getResources().getDrawable(R.drawable.ic_status_discharging);
        String statusText = "----";
        switch (status) {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                statusText = getResources().getString(R.string.charging);
                icon = getResources().getDrawable(R.drawable.ic_status_charging);
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                statusText = getResources().getString(R.string.discharging);
                icon = getResources().getDrawable(R.drawable.ic_status_discharging);
                break;
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                statusText = getResources().getString(R.string.not_charging);
                icon = getResources().getDrawable(R.drawable.ic_status_not_charging);
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                statusText = getResources().getString(R.string.full);
                icon = getResources().getDrawable(R.drawable.ic_status_full);
                break;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
                statusText = getResources().getString(R.string.unknown);
                icon = getResources().getDrawable(R.drawable.ic_status_unknown);
                break;
        }
        mStatus.setText(statusText);
        aStatus.setImageDrawable(icon);
    }

    private void updateChargePlug() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // EXTRA_PLUGGED is 0 when running on battery, which matches no case and leaves "----" with
        // the generic plug icon.
        chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        String chargePlugText = "----";
        Drawable icon = getResources().getDrawable(R.drawable.ic_plug);
        switch (chargePlug) {
            case BatteryManager.BATTERY_PLUGGED_USB:
                chargePlugText = getResources().getString(R.string.plugged_usb);
                icon = getResources().getDrawable(R.drawable.ic_plug_usb);
                break;
            case BatteryManager.BATTERY_PLUGGED_AC:
                chargePlugText = getResources().getString(R.string.plugged_ac);
                icon = getResources().getDrawable(R.drawable.ic_plug_ac);
                break;
            case BatteryManager.BATTERY_PLUGGED_WIRELESS:
                chargePlugText = getResources().getString(R.string.plugged_wireless);
                icon = getResources().getDrawable(R.drawable.ic_plug_wireless);
                break;
        }
        mPlug.setText(chargePlugText);
        aPlug.setImageDrawable(icon);
    }

    private void updateBatteryLevel() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The float cast avoids integer division. For example, level 45 with scale 100 gives 0.45,
        // shown as "45%".
        batteryPct = level / (float) scale;
        // The raw level is passed as progress, which equals the percentage only when scale is 100.
        waveLevel.setProgressValue(level);
        waveLevel.setCenterTitle(Integer.toString(Math.round(batteryPct * 100)) + "%");
        // Exactly 100% gives green. 20% or less gives red plus the empty status icon (level 19 of
        // 100 rounds to 19, so red). Anything else gives the primary colour.
        if (Math.round(batteryPct * 100) == 100) {
            waveLevel.setBorderColor(getResources().getColor(R.color.start_green));
            waveLevel.setWaveColor(getResources().getColor(R.color.start_green));
        } else if (Math.round(batteryPct * 100) <= 20) {
            aStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_status_empty));
            waveLevel.setBorderColor(getResources().getColor(R.color.red));
            waveLevel.setWaveColor(getResources().getColor(R.color.red));
        } else {
            waveLevel.setBorderColor(getResources().getColor(R.color.colorPrimary));
            waveLevel.setWaveColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    private void updateHealth() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
        // A missing health value (-1) or one not listed below keeps the error text and icon.
        String healthText = getResources().getString(R.string.error);
        Drawable icon = getResources().getDrawable(R.drawable.ic_health_error);
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                healthText = getResources().getString(R.string.health_unknown);
                icon = getResources().getDrawable(R.drawable.ic_health_error);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthText = getResources().getString(R.string.health_good);
                icon = getResources().getDrawable(R.drawable.ic_health);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthText = getResources().getString(R.string.health_overheat);
                icon = getResources().getDrawable(R.drawable.ic_health_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthText = getResources().getString(R.string.health_dead);
                icon = getResources().getDrawable(R.drawable.ic_health_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthText = getResources().getString(R.string.health_over_voltage);
                icon = getResources().getDrawable(R.drawable.ic_health_overvolt);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthText = getResources().getString(R.string.health_unspecified_failure);
                icon = getResources().getDrawable(R.drawable.ic_health_failure);
                break;
            case BatteryManager.BATTERY_HEALTH_COLD:
                healthText = getResources().getString(R.string.health_cold);
                icon = getResources().getDrawable(R.drawable.ic_health_cold);
                break;
        }
        mHealth.setText(healthText);
        aHealth.setImageDrawable(icon);
    }

    private void updateTemperature() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // The extra is in tenths of a degree Celsius. It defaults to 0 if absent.
        temperature = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        // Integer division happens before the float conversion, so the fraction is dropped: 287
        // becomes 28.0.
        float c = (temperature / 10);
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getApplication());
        // When the "temperature" preference is true, the reading is shown in Fahrenheit. It
        // defaults to Celsius.
        boolean tempValue = sharedPref.getBoolean("temperature", false);
        if (tempValue) {
            // Uses the same truncated Celsius value: 287 gives 28 * 1.8 + 32 = 82.4.
            float f = (float) ((temperature / 10) * 1.8 + 32);
            mTemp.setText(Float.toString(f) + " ºF");
        } else {
            mTemp.setText(Float.toString(c) + " ºC");
        }
        // The icon threshold always uses Celsius, whatever unit is shown: above 30 shows the red
        // icon.
        if (c <= 30) {
            aTemp.setImageDrawable(getResources().getDrawable(R.drawable.ic_temperature));
        } else {
            aTemp.setImageDrawable(getResources().getDrawable(R.drawable.ic_temperature_red));
        }
    }

    private void updateVoltage() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // In millivolts. A missing extra shows as "-1 mV".
        voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        mVolt.setText(Integer.toString(voltage) + " mV");
    }

    /**
     * Reads the design capacity through reflection on the internal PowerProfile class. If the
     * constructor call fails, powerProfile stays null, so the invoke below throws and the text
     * falls back to unknown.
     */
    private void updateBatteryCapacity() {
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        Object powerProfile = null;
        try {
            powerProfile = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // invoke returns a boxed Double, which the cast unboxes.
            double batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS).getMethod("getAveragePower", String.class)
                    .invoke(powerProfile, "battery.capacity");
            // The cast drops the fraction before display.
            mCapacity.setText(Integer.toString((int) batteryCapacity) + " mAh");
        } catch (Exception e) {
            e.printStackTrace();
            mCapacity.setText(getResources().getString(R.string.unknown));
        }
    }

    /**
     * Sets the RAM icon from the free share of memory, then shows either that percentage or, when
     * the "ram" preference is true, free megabytes over the total.
     */
    private void updateRamPercentage() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean ram = sharedPref.getBoolean("ram", false);
        MemoryInfo mi = new MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long availableMegs = mi.availMem / 1048576L;
        // Truncated percentage: 1.5 GB free of 4 GB gives 37. A value of 20 or less shows the red
        // icon.
        int value = (int) ((mi.availMem / (double) mi.totalMem) * 100);
        if (value <= 20) {
            aRam.setImageDrawable(getResources().getDrawable(R.drawable.ic_ram_red));
        } else {
            aRam.setImageDrawable(getResources().getDrawable(R.drawable.ic_ram));
        }
        if (ram) {
            // Queries memory a second time through getAvailableMemorySize and reads the total from
            // /proc/meminfo through getTotalRAM.
            mRamPrc.setText(Long.toString(getAvailableMemorySize()) + " MB/" + getTotalRAM());
        } else {
            mRamPrc.setText(Integer.toString(value) + " %");
        }
    }

    /**
     * Reads the first line of /proc/meminfo (the MemTotal line, in kB) and formats it with up to
     * two decimals in the largest unit above 1. For example, 3915000 kB gives 3.73 GB. Returns an
     * empty string if reading or parsing fails.
     */
    public String getTotalRAM() {
        DecimalFormat df = new DecimalFormat("#.##");
        String tRam = "";
        RandomAccessFile reader = null;
        String load = null;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
        } catch (Exception e) {
        }
        try {
            // The loop keeps the last run of digits on the line.
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String Ram = "";
            while (m.find()) {
                Ram = m.group(1);
            }
            try {
                reader.close();
            } catch (Exception e) {
            }
            // If the line has no digits, Ram is still empty and parseDouble throws. The outer
            // catch then leaves tRam empty.
            double totRam = Double.parseDouble(Ram);
            double mb = totRam / 1024.0;
            double gb = totRam / 1048576.0;
            double tb = totRam / 1073741824.0;
            // The comparisons are strict, so exactly 1024 kB is shown as "1024 KB", not "1 MB".
            if (tb > 1) {
                tRam = df.format(tb).concat(" TB");
            } else if (gb > 1) {
                tRam = df.format(gb).concat(" GB");
            } else if (mb > 1) {
                tRam = df.format(mb).concat(" MB");
            } else {
                tRam = df.format(totRam).concat(" KB");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tRam;
    }

    /**
     * Returns available memory in MB. 200 is returned only if reading memory info throws.
     */
    public long getAvailableMemorySize() {
        long freeSize = 0L;
        long bsize = 200;
        try {
            MemoryInfo mi = new MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // availMem is in bytes, and the division truncates to whole megabytes: 1610612736
            // bytes gives 1536.
            freeSize = mi.availMem / 1048576L;
            bsize = freeSize;
        } catch (Exception e) {
            return bsize;
        }
        return freeSize;
    }

    /**
     * Asks the system to kill the background processes of every installed app except system apps
     * and this app. killBackgroundProcesses requires the KILL_BACKGROUND_PROCESSES permission.
     */
    public void killall() {
        List<ApplicationInfo> packages;
        PackageManager pm;
        pm = getPackageManager();
        packages = pm.getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        String myPackage = getApplicationContext().getPackageName();
        for (ApplicationInfo packageInfo : packages) {
            // The bitmask test skips any package that has FLAG_SYSTEM set.
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) continue;
            if (packageInfo.packageName.equals(myPackage)) continue;
            mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
    }

    /**
     * Handles drawer items, then closes the drawer for every item. Returning true marks the item
     * as selected. Home starts a new MainActivity on top, and that instance registers its own
     * battery receiver.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The share text is built as the share message, then the store link, then this app's
            // package name.
            String shareBody = getResources().getString(R.string.share_text) + getResources().getString(R.string.store_link) + getApplicationContext().getPackageName();
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
        } else if (id == R.id.rate_us) {
            // Tries the store app's URI first. If no activity can handle it, it falls back to the
            // web store link built from the same resource as the share text.
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.store_link) + getApplicationContext().getPackageName())));
            }
        } else if (id == R.id.about_me) {
            aboutMyApp();
        } else if (id == R.id.moreapp) {
            Uri uri = Uri.parse("market://search?q=pub:ExamplePublisher");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher")));
            }
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * Settings opens the Preferences activity, and the back arrow acts like the back button. Any
     * other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_settings:
                Intent intent = new Intent(this, Preferences.class);
                startActivity(intent);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters the receiver registered in onCreate, so each instance removes its own receiver
     * before it is destroyed.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(this.batteryInfoReceiver);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the about dialog. Its positive button opens the publisher's store search and falls
     * back to the web search when no store app handles the URI.
     */
    private void aboutMyApp() {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(R.string.app_name)
                .customView(R.layout.about, true)
                .backgroundColor(getResources().getColor(R.color.colorPrimary))
                .titleColorRes(android.R.color.white)
                .positiveText(getResources().getString(R.string.more_apps))
                .positiveColor(getResources().getColor(android.R.color.white))
                .icon(getResources().getDrawable(R.mipmap.ic_launcher_round))
                .limitIconToDefaultSize()
                .onPositive((dialog1, which) -> {
                    Uri uri = Uri.parse("market://search?q=pub:ExamplePublisher");
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher")));
                    }
                })
                .build();

        // The version view is found inside the custom layout after build(). Its text is the
        // version label plus a hard-coded "1.1".
        TextView tv = (TextView) dialog.findViewById(R.id.version_name);
        tv.setText(getResources().getString(R.string.version) + "1.1");
        dialog.show();
    }

    /**
     * Builds and shows the rating dialog through the rating library, which decides from
     * threshold(3) and session(10) when it appears and what a rating leads to. Text submitted in
     * the feedback form is passed to sendEmail.
     */
    private void showRating() {
        new RatingDialog.Builder(this)
                .icon(getResources().getDrawable(R.drawable.ic_web))
                .threshold(3)
                .session(10)
                .title(getResources().getString(R.string.rating_dialog_experience))
                .titleTextColor(R.color.black)
                .positiveButtonText(getResources().getString(R.string.rating_dialog_maybe_later))
                .negativeButtonText(getResources().getString(R.string.rating_dialog_never))
                .positiveButtonTextColor(R.color.start_green)
                .negativeButtonTextColor(R.color.froly)
                .formTitle(getResources().getString(R.string.feedback))
                .formHint(getResources().getString(R.string.rating_dialog_suggestions))
                .formSubmitText(getResources().getString(R.string.rating_dialog_submit))
                .feedbackTextColor(R.color.colorAccent)
                .formCancelText(getResources().getString(R.string.no))
                .ratingBarColor(R.color.md_amber_A400)
                .playstoreUrl(getResources().getString(R.string.play_store) + getPackageName())
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        sendEmail(feedback);
                    }
                }).build().show();
    }

    private void sendEmail(String msg) {
        /* Create the Intent */
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a mailto: URI limits the chooser to email apps. The recipient comes
        // from a string resource.
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.email)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.feedback) + getResources().getString(R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, msg);
        /* Send it off to the Activity-Chooser */
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_feedback)));
    }

    /**
     * Only onAdClosed acts: it loads a new interstitial so one can be ready for the next button
     * tap. The other callbacks are empty.
     */
    private void interstitialAdListeners() {
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * Shows the interstitial only if it has finished loading. Otherwise it logs and skips without
     * requesting a new load.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            Log.d("TAG", "The interstitial wasn't loaded yet.");
        }
    }
}
