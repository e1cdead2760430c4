/*
 * Checks the tracking jobs that report to the analytics recorder: remote settings fetched at most
 * every eight hours, privacy events gated by a remote flag, once-per-interval events, A/B test
 * events and launch counting for the smart app list. Before each test the local StubServer is
 * started and the recorded EVENTS list is emptied, so counts start from zero. serveSettings
 * chooses the JSON the server returns, and MainLooper.until waits for results that arrive
 * asynchronously.
 */
package com.mobile.onelocker.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.util.Base64;

import com.belugaboost.wrapper.BelugaBoostAnalytics;
import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.Host;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.manager.ABTestLab;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.monitor.applist.AutoAppList;
import com.mobile.onelocker.service.UpdateStaticticsService;
import com.mobile.screen.locker.LockerApplication;
import com.mobile.stubserver.StubServer;
import com.mobile.utils.PreferenceUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppProcessRunner.class)
public class TrackingJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
        BelugaBoostAnalytics.EVENTS.clear();
    }

    /**
     * Collects one category's events as "second/third" elements of each recorded array, where
     * element 0 is the category. The loop holds the list's monitor, so writers that synchronize on
     * it cannot change it mid-loop.
     */
    static List<String> events(String category) {
        List<String> found = new ArrayList<String>();
        synchronized (BelugaBoostAnalytics.EVENTS) {
            for (String[] e : BelugaBoostAnalytics.EVENTS) {
                if (e[0].equals(category)) {
                    found.add(e[1] + "/" + e[2]);
                }
            }
        }
        return found;
    }

    private static int requestsInFlight() {
        // A one-element array, because a lambda cannot assign a captured local.
        final int[] count = {0};
        // The filter counts every queued request and returns false for each, so cancelAll cancels
        // nothing and only walks the queue.
        LockerApplication.getRequestQueue().cancelAll(r -> ++count[0] < 0);
        return count[0];
    }

    /** The settings the stand-in server stores, in a data folder of this test. */
    private void serveSettings(boolean trackPrivacy) throws Exception {
        // Each call makes a new temporary folder, so a second call changes the served JSON without
        // rewriting the first file. The property points at the folder that holds settings/.
        Path dir = Files.createDirectories(Files.createTempDirectory("settings-data").resolve("settings"));
        Files.write(dir.resolve("settings.json"), ("{\"track_privacy\":" + trackPrivacy + "}").getBytes());
        System.setProperty("stubs.data", dir.getParent().toString());
    }

    @After
    public void tearDown() {
        // System properties outlast a test, so this one is cleared.
        System.clearProperty("stubs.data");
    }

    @Test
    public void remoteSettingsAtMostEveryEightHoursNotifiedOnlyWhenChanged() throws Exception {
        serveSettings(false);
        // Nothing has been fetched yet, so a non-forced check queues exactly one request.
        LockerSettings.checkSettings(false);
        assertEquals(1, requestsInFlight());
        // last_get_setting becomes positive once the fetch has been handled.
        MainLooper.until(() -> PreferenceUtil.getLong(app, null, "last_get_setting", 0) > 0);
        assertFalse(LockerSettings.isTrackPrivacy());

        final int[] changes = {0};
        LockerSettings.OnSettingChangedListener listener = () -> changes[0]++;
        LockerSettings.addListener(listener);
        serveSettings(true);
        // Just after a fetch, a non-forced check queues nothing, so the served true is not seen
        // until the forced call below.
        LockerSettings.checkSettings(false);
        assertEquals(0, requestsInFlight());
        LockerSettings.checkSettings(true);
        // The listener fires once, for the false-to-true change, and the value is also persisted
        // under is_track_privacy.
        MainLooper.until(() -> changes[0] == 1);
        assertTrue(LockerSettings.isTrackPrivacy());
        assertTrue(PreferenceUtil.getBoolean(app, null, "is_track_privacy", false));

        long last = PreferenceUtil.getLong(app, null, "last_get_setting", 0);
        // A forced fetch of an unchanged value only moves last_get_setting, so changes stays at 1.
        LockerSettings.checkSettings(true);
        MainLooper.until(() -> PreferenceUtil.getLong(app, null, "last_get_setting", 0) != last);
        assertEquals(1, changes[0]);
        LockerSettings.addListener(listener); // listeners are held weakly: keep this one alive to here
    }

    @Test
    public void privacyEventsOnlyWhenAllowedAndLabelEncrypted() throws Exception {
        serveSettings(false);
        LockerSettings.checkSettings(true);
        MainLooper.until(() -> PreferenceUtil.getLong(app, null, "last_get_setting", 0) > 0);
        // This event is sent while tracking is off and must leave nothing behind, which the size-1
        // check below proves.
        PrivacyTracker.trackEvent("notification_setting", "apps_checked", "com.example.mail");
        serveSettings(true);
        LockerSettings.checkSettings(true);
        MainLooper.until(LockerSettings::isTrackPrivacy);
        PrivacyTracker.trackEvent("notification_setting", "apps_checked", "com.example.chat");
        MainLooper.until(() -> !BelugaBoostAnalytics.EVENTS.isEmpty());
        assertEquals(1, BelugaBoostAnalytics.EVENTS.size());
        String label = BelugaBoostAnalytics.EVENTS.get(0)[2];
        assertNotEquals("com.example.chat", label);
        // The label is Base64 text of 128 bytes, not the package name.
        assertEquals(128, Base64.decode(label, Base64.NO_WRAP).length);
    }

    @Test
    public void intervalEventFiresOncePerIntervalWithMemoryUsage() {
        MemoryTrack.trackMemoryUsageIfNeeded();
        // The second call within the same interval records nothing. The single value is "unlock"
        // plus three integers, and the last two may be negative.
        MemoryTrack.trackMemoryUsageIfNeeded();
        List<String> memory = events("memory_usage");
        assertEquals(1, memory.size());
        assertTrue(memory.get(0), memory.get(0).matches("unlock/\\d+/-?\\d+/-?\\d+"));
        // The same once-per-interval rule applies to locker_status.
        LockerSettings.trackLockerEnableIfNeeded();
        assertEquals(1, events("locker_status").size());
    }

    @Test
    public void abVariationIsKeptAndEventsSubmittedWithIt() {
        ABTestLab lab = ABTestLab.getInstance();
        // Requesting the variation and a first submit may record events, so they are cleared to
        // count only the two recorded below.
        lab.requestVariationIfNeeded();
        lab.submitEvents();
        BelugaBoostAnalytics.EVENTS.clear();
        lab.recordEvent("show_weather");
        lab.recordEvent("click_weather");
        lab.submitEvents();
        // The second submit finds nothing left to send, so there are still two events.
        lab.submitEvents();
        List<String> ab = events("ab_test");
        assertEquals(2, ab.size());
        String variation = ab.get(0).substring(ab.get(0).indexOf('/') + 1);
        // The variation label equals the current temperature type's value.
        assertEquals(WeatherSettings.getInstance().getTemperatureType().value, variation);
        assertEquals("[show_weather/" + variation + ", click_weather/" + variation + "]", ab.toString());
    }

    @Test
    public void slideLaunchesCountIntoTheSmartAppList() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Inbox");
        // The activity is registered first, so the package manager knows the launched component.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(new android.content.pm.ActivityInfo() {{
            packageName = mail.getPackageName();
            name = mail.getClassName();
        }});
        UpdateStaticticsService.updateUnlockApp(app, mail);
        Host host = new Host();
        // pump() runs inside the condition so pending work proceeds each round; its non-null
        // result only lets it join the && chain.
        MainLooper.until(() -> host.pump() != null && AutoAppList.getInstance().getAppList().contains(mail));
    }
}
