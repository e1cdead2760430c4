/*
 * Each test starts a sync, either with a user-present broadcast or by starting the promotion
 * service, and idles the main looper so everything queued runs inline. It then reads the cached
 * spec versions, the stored ids and the notifications. SdkSetup clears the sdcard records first,
 * so every spec and count starts from nothing.
 */
package com.service.promotion.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mobile.onelocker.AppProcessRunner;
import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.business.impl.pref.SplashWindowPreferenceHelper;
import com.service.promotion.business.impl.quitpromote.QuitPromoteAdStore;
import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.SdkSetup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Specs synced from the stand-in spec server: TopApp and across promote on unlock, splash window and quit promote on start. */
@RunWith(AppProcessRunner.class)
public class PromotionSyncTest {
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
    public void topAppSpecIsSyncedAndItsNotificationShown() {
        // The app's own notification state is enabled first; the TopApp notification is looked up
        // under id 1.
        SdcardAdStore.enableSelfAppEnalebNotificationState(app);
        userPresent();

        // One broadcast is enough for TopApp: spec version 2 is cached, its notification shows the
        // spec's ticker text, and 11 is stored as the last TopApp id.
        assertEquals(2, SdcardAdStore.getCachedTopAppSpec().getVersion());
        Notification notification = shadowOf(notificationManager()).getNotification(1);
        assertEquals("Top games of the week", String.valueOf(notification.tickerText));
        assertEquals(11, SdcardAdStore.getIntForLastTopAppId());
    }

    @Test
    public void acrossPromoteSpecIsSyncedThenItsAdNotified() {
        // The first broadcast only syncs: spec version 3 is cached and the new mark is set, but
        // nothing is posted under the package name's hash code yet.
        userPresent();
        assertEquals(3, SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec().getVersion());
        assertTrue(PSServicesHelper.checkNewMarkShowState());
        assertNull(shadowOf(notificationManager()).getNotification(app.getPackageName().hashCode()));

        // The second broadcast shows ad 31: its popup count becomes 1, it is stored as the ad
        // dispatched for this package, and its notification appears.
        userPresent();
        assertEquals(1, SdcardAcrossPromoteAdStore.getItemCurrentPopupCounts(31));
        assertEquals(31, SdcardAcrossPromoteAdStore.getIntForDispatchAdId(app.getPackageName()));
        assertTrue(shadowOf(notificationManager()).getNotification(app.getPackageName().hashCode()) != null);
    }

    @Test
    public void serviceStartSyncsSplashWindowAndQuitPromoteSpecs() {
        // Starting the service directly, with no broadcast, syncs the splash window spec to
        // version 4 and the quit promote spec to version 2.
        PSServicesHelper.start(app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(4, SplashWindowPreferenceHelper.getSplashWindowSpec(app).getVersion());
        assertEquals(2, QuitPromotePreferenceHelper.getSpec(app).getVersion());
        // The request parameters carry the stored quit promote version, so version 2 yields
        // exactly "qpv=2".
        assertEquals("qpv=2", new QuitPromoteAdStore().buildRequestParams(app));
    }

    private void userPresent() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
