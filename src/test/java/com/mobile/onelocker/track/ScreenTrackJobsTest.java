/*
 * Cycles the screen and sends system-dialog-close broadcasts while Wi-Fi is switched, then checks
 * the analytics events that result. The Host delivers broadcasts and pumps the main looper. Events
 * are read back by category through TrackingJobsTest.events, so the assertions see what the
 * tracking code recorded.
 */
package com.mobile.onelocker.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.mobile.onelocker.Host;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.manager.LockerSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The switch watcher and the behaviour sequence, driven by the screen and system-dialog broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTrackJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    /**
     * Sets the device's interactive state before broadcasting, so code that asks PowerManager on
     * receipt agrees with the broadcast it got.
     */
    private void screen(boolean on) {
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
        host.broadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
    }

    private void closeDialogs(String reason) {
        host.broadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
    }

    @Test
    public void switchChangeAndFirstThreeActionsAfterScreenOnAreTracked() {
        LockerSettings.enableLocker(true);
        BehaviorTrack.getInstance(); // as the settings screen has it built
        host.pump();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The first analysis_status event comes from this off-then-on toggle, so it must start
        // with "wifi/".
        wifi.setWifiEnabled(false);
        host.screenOffAndOn();
        // Four closes follow screen-on, and the test expects only the first three to be tracked.
        // The behaviour event is checked only after the screen-off below.
        closeDialogs("homekey");
        closeDialogs("recentapps");
        closeDialogs("globalactions");
        closeDialogs("homekey");
        wifi.setWifiEnabled(true);
        MainLooper.until(() -> !TrackingJobsTest.events("analysis_status").isEmpty());
        screen(false);
        assertTrue(TrackingJobsTest.events("analysis_status").get(0).startsWith("wifi/"));
        assertEquals("[16_33_36/null]", TrackingJobsTest.events("analysis_behavior").toString());
    }
}
