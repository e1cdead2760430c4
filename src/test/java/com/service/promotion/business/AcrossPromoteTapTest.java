/*
 * Drives the across promote ad through user-present broadcasts, each followed by idling the main
 * looper so that receivers and their inline AsyncTasks finish before the checks. The first
 * broadcast syncs the spec and the second shows the ad's notification, whose id is the package
 * name's hash code. A third broadcast after the notification is cleared must neither count nor
 * show the ad again, while the saved notification's content intent must still open the market page
 * and record a click hit.
 */
package com.service.promotion.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mobile.screen.locker.R;
import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.SdkSetup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An across promote ad shown on unlock: not again within its freezed period; its tap opens the market. */
@RunWith(RobolectricTestRunner.class)
public class AcrossPromoteTapTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkSetup.start(true);
    }

    @After
    public void tearDown() {
        SdkSetup.stop();
    }

    @Test
    public void adIsFrozenAfterItsShowAndItsTapOpensTheMarket() throws Exception {
        userPresent();
        userPresent();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(app.getPackageName().hashCode());
        assertEquals(R.drawable.icon, notification.icon); // the icon given at app start
        // Clearing every notification means any notification found after the next broadcast could
        // only be a new one.
        manager.cancelAll();

        userPresent();
        assertEquals(1, SdcardAcrossPromoteAdStore.getItemCurrentPopupCounts(31));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // The notification object saved before cancelAll still holds its PendingIntent, which can
        // be sent after the notification is gone.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.weather", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(GoogleAnalyticsTracker.HITS.toString().contains("|Click_Notification|"));
    }

    private void userPresent() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
