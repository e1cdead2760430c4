/*
 * Runs the launcher and related entry screens in an emulated app process and checks which activity
 * each one starts next. InstructionActivity onboards on the first run and later forwards straight
 * to settings. The browser add-on service's bar action opens that launcher. The picks screen opens
 * the market app or the browser depending on which handlers resolve, and the access dialog closes
 * only for some system-dialog reasons.
 */
package com.mobile.onelocker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.mimeren.browser.addons.AddonService;
import com.mimeren.browser.addons.Browser;
import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.activity.InstructionActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.service.LockerAddonService;
import com.mobile.onelocker.setting.picks.PicksInfo;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.screen.locker.R;
import com.mobile.stubserver.StubServer;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The launcher's first and later runs, the browser add-on entry, the picks and the notification-access dialog. */
@RunWith(AppProcessRunner.class)
public class LauncherJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
    }

    /**
     * Each call takes one intent off the shadow's queue of started activities; it returns null
     * when none is left.
     */
    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherFirstRunTurnsLockerOnLaterRunsOpenSettings() {
        // The locker starts off, which is what makes this the first run.
        assertFalse(LockerSettings.isLockerEnabled());
        InstructionActivity a = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.promotion.action.USER_LAUNCH_APP".equals(i.getAction())));
        ViewPager pager = (ViewPager) a.findViewById(R.id.instruction_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Jumps to the last of the four pages without animation, then idles so that page's views
        // are in place before their buttons are clicked.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_agree_weather).performClick();
        assertTrue(WeatherSettings.getInstance().isAgreementAccessed());
        // Start enables the locker, applies the weather consent given just before, opens settings
        // and finishes the activity.
        a.findViewById(R.id.start_button).performClick();
        assertTrue(LockerSettings.isLockerEnabled());
        assertTrue(WeatherSettings.getInstance().canUseCurrentLocationInformation());
        assertEquals(SettingMainActivity.class.getName(), started());
        assertTrue(a.isFinishing());

        // On a later run the pager layout is never inflated; the activity goes straight to
        // settings and finishes.
        InstructionActivity later = Robolectric.buildActivity(InstructionActivity.class).setup().get();
        assertNull(later.findViewById(R.id.instruction_viewpager));
        assertEquals(SettingMainActivity.class.getName(), started());
        assertTrue(later.isFinishing());
    }

    @Test
    public void browserAddonEntryOpensLauncher() throws Exception {
        AddonService service = Robolectric.buildService(LockerAddonService.class).create().get();
        service.onBind(new Intent());
        // the first connection stands in for the first launch
        assertTrue(LockerSettings.isLockerEnabled());
        assertFalse(LockerSettings.isFirstLaunch());
        // mBrowser is a private field of AddonService, so it is read through reflection.
        Field f = AddonService.class.getDeclaredField("mBrowser");
        f.setAccessible(true);
        Browser browser = (Browser) f.get(service);
        assertEquals(app.getString(R.string.app_name), browser.addonBarAction.title);
        browser.addonBarAction.click();
        assertEquals(InstructionActivity.class.getName(), started());
    }

    /**
     * Registers an activity that handles VIEW with the given scheme, so intents with that scheme
     * resolve to it.
     */
    private void addActivity(String pkg, String scheme) {
        ComponentName cn = new ComponentName(pkg, pkg + ".View");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    @Test
    public void picksListAppsNotInstalledAndOpenMarketOrBrowser() {
        PackageInfo installed = new PackageInfo();
        // This package counts as installed, for the picks screen to leave out.
        installed.packageName = "mobi.mgeek.TunnyBrowser";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // With checking on, starting an intent that no activity resolves throws instead of being
        // recorded.
        shadowOf(app).checkActivities(true);
        addActivity("com.example.browser", "https");

        SettingPicksActivity a = Robolectric.buildActivity(SettingPicksActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.listview);
        MainLooper.until(() -> list.getAdapter().getCount() > 0);
        assertEquals(10, list.getAdapter().getCount());
        PicksInfo first = (PicksInfo) list.getAdapter().getItem(0);
        assertEquals("com.whatsapp", first.getAppPkg());

        // Only an https handler exists yet, so the pick opens the Play store web page.
        list.performItemClick(null, 0, 0);
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", browser.getDataString());

        addActivity("com.android.vending", "market");
        list.performItemClick(null, 0, 0);
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.whatsapp", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
    }

    @Test
    public void notificationAccessDialogClosesOnRecentApps() {
        AccessibilityDialogActivity a = Robolectric.buildActivity(AccessibilityDialogActivity.class).setup().get();
        assertNotNull(((ImageView) a.findViewById(R.id.img)).getDrawable());
        // Reason "homekey" leaves the dialog open; "recentapps" below finishes it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
