/*
 * Drives MainActivity through Robolectric and checks what it shows and what it starts. The covered
 * paths are the readings after each battery broadcast, the wave's title and colour, the memory
 * line, the drawer and menu targets, the optimize button, the about dialog and the rating prompt.
 * Each test begins from start(), which fakes a 45% discharging battery on USB and 1500 of 3000 MB
 * free before setup, so the sticky broadcast is already waiting when the activity registers. Every
 * later input goes through battery() or setting(), which idle the main looper so queued deliveries
 * run before any assertion reads a view.
 */
package com.fenbebex.callrecorder;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Bytes in a megabyte, 1024 × 1024; every memory figure here is a multiple of it.
     */
    private static final int MB = 1048576;

    /**
     * Kept past setup so a test can see whether the activity was recreated: get() then returns a
     * different instance.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The instance built by start(); tests that recreate or rebuild the activity reassign it
     * before reading views again.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // Must come before setup so the sticky intent exists when the activity registers its
        // receiver; 287 is tenths of a degree.
        battery(45, BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_GOOD, 287);
        // Half free, so the default percentage reading is 50 %.
        Device.memory(1500L * MB, 3000L * MB);
        // setup() takes the activity through create, start, resume and visible in one call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Runs anything the activity posted during setup, such as ad callbacks, before a test
        // reads the screen.
        idle();
    }

    /** Sends a new battery state and lets the app's receiver take it. */
    private static void battery(int level, int status, int plugged, int health, int temperature) {
        // Scale is fixed at 100, so level is also the percentage; technology and voltage never
        // change, which is why start shows Li-ion and 3900 mV.
        Device.battery(level, 100, status, plugged, health, "Li-ion", temperature, 3900);
        idle();
    }

    /** Turns a setting on or off; the readings show it from the next battery broadcast. */
    private void setting(String key, boolean on) {
        // commit() writes synchronously, so the new value is stored before the broadcast below
        // makes the activity read it.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(key, on).commit();
        // Settings only show from the next battery broadcast, so one is sent: level 50, charging,
        // unplugged, health 2 (good).
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, 0, 2, 287);
    }

    private static void idle() {
        // The paused main looper holds posted work and broadcast deliveries; idle() runs
        // everything that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Gives the resource id the ImageView's drawable was created from, so icons can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent nextStarted() {
        // Takes the next intent the application recorded as started, consuming it; null when none
        // are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void navigate(int id) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens without animation so the drawer is fully open before the item is chosen.
        drawer.openDrawer(GravityCompat.START, false);
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Acts like a tap on the item, so the activity's navigation listener handles it.
        navigation.getMenu().performIdentifierAction(id, 0);
        // The drawer slides shut as frames are drawn: let the time pass, then draw one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        // The item's handler must close the drawer; without the time and frame above it would
        // still count as open while sliding.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void startShowsReadingsFromTheBatteryIntent() {
        // The title flag is cleared, so the toolbar shows no title text.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);
        assertNotNull(((Toolbar) activity.findViewById(R.id.toolbar)).getNavigationIcon());
        assertTrue(activity.findViewById(R.id.fab).isShown());
        assertEquals("Discharging", text(R.id.vStatus));
        assertEquals("USB", text(R.id.vPlug));
        assertEquals("Good", text(R.id.vHealth));
        assertEquals("Li-ion", text(R.id.vTech));
        // 287 reads as 28.0: only the whole degrees show, 287 / 10 = 28.
        assertEquals("28.0 ºC", text(R.id.vTemp));
        assertEquals("3900 mV", text(R.id.vVolt));
        // Capacity comes from the host's power figures, so only its form is checked.
        assertTrue(text(R.id.vCapacity).matches("\\d+ mAh"));
        // 1500 of 3000 MB free gives 50 %.
        assertEquals("50 %", text(R.id.vRamP));
        // Level 45 of scale 100 gives both the title 45% and progress 45.
        assertEquals("45%", activity.waveLevel.getCenterTitle());
        assertEquals(45, activity.waveLevel.getProgressValue());
        assertFalse(activity.findViewById(R.id.bcontainer).isShown());
    }

    @Test
    public void readingsRefreshOnEachBatteryBroadcast() {
        // Each row is the status extra, the expected label string and the expected status icon.
        int[][] statuses = {
                {BatteryManager.BATTERY_STATUS_CHARGING, R.string.charging, R.drawable.ic_status_charging},
                {BatteryManager.BATTERY_STATUS_NOT_CHARGING, R.string.not_charging, R.drawable.ic_status_not_charging},
                {BatteryManager.BATTERY_STATUS_FULL, R.string.full, R.drawable.ic_status_full},
                {BatteryManager.BATTERY_STATUS_UNKNOWN, R.string.unknown, R.drawable.ic_status_unknown}};
        for (int[] status : statuses) {
            battery(50, status[0], 0, 0, 287);
            assertEquals(activity.getString(status[1]), text(R.id.vStatus));
            assertEquals(status[2], icon(R.id.aStat));
        }
        // -1 for status, plug and health matches no known value: status and plug fall back to ----
        // and health to Error, each with its generic icon.
        battery(50, -1, -1, -1, 287);
        assertEquals("----", text(R.id.vStatus));
        assertEquals(R.drawable.ic_status_discharging, icon(R.id.aStat));
        assertEquals("----", text(R.id.vPlug));
        assertEquals(R.drawable.ic_plug, icon(R.id.aPlug));
        assertEquals("Error", text(R.id.vHealth));
        assertEquals(R.drawable.ic_health_error, icon(R.id.aHealth));
    }

    @Test
    public void plugAndHealthFollowTheirExtras() {
        // Each row is the plug extra, its label (0 where ---- is expected), its icon, then the
        // health extra, its label and its icon; plug 0 means unplugged, and unknown health shares
        // the error icon.
        int[][] cases = {
                {BatteryManager.BATTERY_PLUGGED_AC, R.string.plugged_ac, R.drawable.ic_plug_ac,
                        BatteryManager.BATTERY_HEALTH_OVERHEAT, R.string.health_overheat, R.drawable.ic_health_overheat},
                {BatteryManager.BATTERY_PLUGGED_WIRELESS, R.string.plugged_wireless, R.drawable.ic_plug_wireless,
                        BatteryManager.BATTERY_HEALTH_DEAD, R.string.health_dead, R.drawable.ic_health_dead},
                {0, 0, R.drawable.ic_plug,
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, R.string.health_over_voltage, R.drawable.ic_health_overvolt},
                {0, 0, R.drawable.ic_plug,
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, R.string.health_unspecified_failure, R.drawable.ic_health_failure},
                {0, 0, R.drawable.ic_plug,
                        BatteryManager.BATTERY_HEALTH_COLD, R.string.health_cold, R.drawable.ic_health_cold},
                {0, 0, R.drawable.ic_plug,
                        BatteryManager.BATTERY_HEALTH_UNKNOWN, R.string.health_unknown, R.drawable.ic_health_error}};
        for (int[] c : cases) {
            battery(50, BatteryManager.BATTERY_STATUS_CHARGING, c[0], c[3], 287);
            // A label id of 0 marks the dashes shown when no plug type applies.
            assertEquals(c[1] == 0 ? "----" : activity.getString(c[1]), text(R.id.vPlug));
            assertEquals(c[2], icon(R.id.aPlug));
            assertEquals(activity.getString(c[4]), text(R.id.vHealth));
            assertEquals(c[5], icon(R.id.aHealth));
        }
    }

    @Test
    public void levelTitleAndColourFollowThePercentage() {
        int green = activity.getResources().getColor(R.color.start_green);
        int red = activity.getResources().getColor(R.color.red);
        int primary = activity.getResources().getColor(R.color.colorPrimary);
        // 45% from start() gets the primary colour, which lies between the red and green cases
        // below.
        assertEquals(primary, activity.waveLevel.getWaveColor());

        battery(100, BatteryManager.BATTERY_STATUS_FULL, 0, 2, 287);
        assertEquals("100%", activity.waveLevel.getCenterTitle());
        assertEquals(green, activity.waveLevel.getWaveColor());

        // 20 is still red and 21 is not, so 20 is the highest red level; at 20 the empty icon also
        // replaces the charging one even while charging.
        battery(20, BatteryManager.BATTERY_STATUS_CHARGING, 0, 2, 287);
        assertEquals("20%", activity.waveLevel.getCenterTitle());
        assertEquals(red, activity.waveLevel.getWaveColor());
        assertEquals(R.drawable.ic_status_empty, icon(R.id.aStat));

        battery(21, BatteryManager.BATTERY_STATUS_CHARGING, 0, 2, 287);
        assertEquals(primary, activity.waveLevel.getWaveColor());
        assertEquals(R.drawable.ic_status_charging, icon(R.id.aStat));
    }

    @Test
    public void temperatureTurnsRedAbove30Celsius() {
        assertEquals(R.drawable.ic_temperature, icon(R.id.aTemp));
        // 319 reads as 31.0 ºC; 31 is over 30, so the red icon shows, while 28 from start() kept
        // the plain one.
        battery(50, BatteryManager.BATTERY_STATUS_CHARGING, 0, 2, 319);
        assertEquals("31.0 ºC", text(R.id.vTemp));
        assertEquals(R.drawable.ic_temperature_red, icon(R.id.aTemp));
    }

    @Test
    public void memoryShowsFreeShareOrMegabytesOfTotal() throws Exception {
        assertEquals(R.drawable.ic_ram, icon(R.id.aRam));
        // 600 of 3000 MB free is 20 %, low enough for the red icon once the broadcast in setting()
        // refreshes the screen.
        Device.memory(600L * MB, 3000L * MB);
        setting("ram", true);
        assertEquals(R.drawable.ic_ram_red, icon(R.id.aRam));
        String total;
        // The expected total comes from the host's /proc/meminfo rather than the 3000 MB set
        // above, so this test needs a Linux host.
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // The first line reads as "MemTotal: <number> kB", so index 1 is the kB count; for
            // example, 16318480 / 1048576 = 15.5625, formatted as 15.56 GB.
            String[] memTotal = meminfo.readLine().trim().split("\\s+");
            total = new DecimalFormat("#.##").format(Long.parseLong(memTotal[1]) / 1048576.0) + " GB";
        }
        assertEquals("600 MB/" + total, text(R.id.vRamP));

        setting("ram", false);
        assertEquals("20 %", text(R.id.vRamP));
    }

    @Test
    public void settingsOpenPreferencesAndTemperatureSwitchesToFahrenheit() {
        // clickMenuItem returns whether the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        Intent settings = nextStarted();
        assertEquals(Preferences.class.getName(), settings.getComponent().getClassName());
        // Builds the settings screen from the captured intent to check that its XML defines both
        // keys.
        Preferences preferences = Robolectric.buildActivity(Preferences.class, settings).setup().get();
        assertNotNull(preferences.findPreference("ram"));
        assertNotNull(preferences.findPreference("temperature"));

        // 28 whole degrees in Fahrenheit: 28 × 1.8 + 32 = 82.4.
        setting("temperature", true);
        assertEquals("82.4 ºF", text(R.id.vTemp));
    }

    @Test
    public void optimizeKillsOtherUserAppsAndRecreates() {
        // A package flagged as system must be passed over by optimize.
        install("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        activity.findViewById(R.id.fab).performClick();
        idle();
        // null means no package was passed to killBackgroundProcesses.
        assertNull(shadowOf(activity.getSystemService(ActivityManager.class)).getBackgroundPackage());
        // Optimize recreates the activity, so the controller now holds a new instance.
        assertNotSame(activity, controller.get());
        // Exactly one battery receiver after recreation, so the old instance unregistered its own.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED)).count());
        assertEquals(activity.getString(R.string.optimized), ShadowToast.getTextOfLatestToast());
        // The InterstitialAd here never loads, so optimize logs this line instead of showing an
        // ad; it is the first entry under the tag.
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);

        // A package with no flags counts as a user app and is the one killed; the activity is
        // taken again because the clicked one was replaced.
        install("com.example.user", 0);
        activity = controller.get();
        activity.findViewById(R.id.fab).performClick();
        assertEquals("com.example.user",
                shadowOf(activity.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    /**
     * Registers a package with Robolectric's package manager; flags go on applicationInfo, where
     * FLAG_SYSTEM is read.
     */
    private static void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void drawerItemsStartTheirScreens() {
        navigate(R.id.nav_home);
        // Home starts MainActivity anew rather than only closing the drawer.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        navigate(R.id.nav_share);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the share text, then the store link, then the package name.
        assertEquals(activity.getString(R.string.share_text) + activity.getString(R.string.store_link)
                + "com.fenbebex.callrecorder", share.getStringExtra(Intent.EXTRA_TEXT));

        navigate(R.id.rate_us);
        // Without activity checks, Robolectric records any started intent, so the market: links
        // are what get started.
        assertEquals("market://details?id=com.fenbebex.callrecorder", nextStarted().getDataString());

        navigate(R.id.moreapp);
        assertEquals("market://search?q=pub:ExamplePublisher", nextStarted().getDataString());

        // With checks on, starting an intent nothing resolves throws ActivityNotFoundException, so
        // the market: links fail and the web fallbacks are taken; each fallback is made resolvable
        // first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:ExamplePublisher"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        navigate(R.id.moreapp);
        assertEquals(web.getDataString(), nextStarted().getDataString());
        // The rating fallback is the store link string followed by the package name.
        Intent details = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.store_link) + "com.fenbebex.callrecorder"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(details, new ResolveInfo());
        navigate(R.id.rate_us);
        assertEquals(details.getDataString(), nextStarted().getDataString());
    }

    @Test
    public void aboutShowsVersionAndOpensMoreApps() {
        navigate(R.id.about_me);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.app_name), dialog.getTitleView().getText().toString());
        assertEquals("Version 1.1", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
        // The positive button opens the same market search as the More apps item.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://search?q=pub:ExamplePublisher", nextStarted().getDataString());
    }

    @Test
    public void ratingPromptOnTenthStartSendsLowRatingFeedbackByEmail() {
        // start() was the first launch and these are the 2nd to 9th; none of them may prompt.
        for (int start = 2; start < 10; start++) {
            Robolectric.buildActivity(MainActivity.class).setup();
            assertFalse(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        }
        // The 10th launch shows the rating dialog.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        // Two stars, with feedback typed and submitted, must lead to the email chooser checked
        // below.
        rating.getRatingBarView().setRating(2);
        ((EditText) rating.findViewById(R.id.dialog_rating_feedback)).setText("Too slow");
        rating.getFormSumbitTextView().performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // The data is the bare scheme, with no address.
        assertEquals("mailto:", email.getDataString());
        assertEquals("Too slow", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void toolbarHomeActsAsBack() {
        // android.R.id.home is the toolbar's navigation button; handling it finishes the activity
        // as back would.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
