/*
 * Checks what the promotion SDK does when the Application starts and when the launcher activity is
 * built: a tracker hit, a start count, and the versions of the specs synced from the StubServer.
 * launch builds InstructionActivity through its whole setup and idles the main looper, so the
 * broadcasts and services it starts finish. The quit ad test depends on an image loader thread
 * started by selectAd and waits on it through its key in sLoadThreads.
 */
package com.service.promotion.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.apps.analytics.AdsAnalytics;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.activity.InstructionActivity;
import com.service.promotion.business.impl.acrosspromote.SdcardAcrossPromoteAdStore;
import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.business.impl.pref.SplashWindowPreferenceHelper;
import com.service.promotion.business.impl.quitpromote.QuitPromoteAdStore;
import com.service.promotion.business.impl.quitpromote.SdcardQuitPromoteAdStore;
import com.service.promotion.SdkSetup;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The SDK set up by the Application and started by the launcher activity. */
@RunWith(AppProcessRunner.class)
public class PromotionStartTest {
    private static final String IMAGE_URL = "http://www.promo-open.example/images/quit_ad.png";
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

    private void launch() {
        Robolectric.buildActivity(InstructionActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void a_appStartOpensTheTrackerSessionAndTheLauncherStartsTheService() {
        // This hit is already present before launch, so it comes from the Application start.
        assertTrue(GoogleAnalyticsTracker.HITS.contains("UA-XXXXXXXX-1|Splash_Window_Bottom"));
        // Read before launching so that the check is relative; the launch must add exactly one
        // start.
        int starts = AdsAnalytics.starts;

        launch();
        assertEquals(starts + 1, AdsAnalytics.starts);
        assertEquals(4, SplashWindowPreferenceHelper.getSplashWindowSpec(app).getVersion());
        assertEquals(2, QuitPromotePreferenceHelper.getSpec(app).getVersion());
        // the launch broadcast reached BootReceiver, which synced the across promote spec
        assertEquals(3, SdcardAcrossPromoteAdStore.getCachedAcrossPromoteSpec().getVersion());
    }

    @Test
    public void b_quitAdImageIsDownloadedThenItsAdSelected() throws Exception {
        launch();
        QuitPromoteAdStore store = new QuitPromoteAdStore();
        // Before the image is on the sdcard the store selects ad 22, and the same call starts the
        // download of IMAGE_URL.
        assertEquals(22, store.selectAd(app).getId());
        // Load threads are keyed by the URL's hashCode as a string; join waits at most 30 s.
        QuitPromoteAdStore.sLoadThreads.get(String.valueOf(IMAGE_URL.hashCode())).join(30000);

        assertTrue(SdcardQuitPromoteAdStore.fetchImage(IMAGE_URL) != null);
        // Once the image has been fetched, ad 21 is selected.
        assertEquals(21, store.selectAd(app).getId());
    }
}
