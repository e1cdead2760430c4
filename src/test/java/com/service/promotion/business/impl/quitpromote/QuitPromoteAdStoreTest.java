/*
 * Runs QuitPromoteAdStore through a full cycle. A sync answer stores the quit spec, and
 * buildRequestParams reports its version. Each selectAd then returns the current ad until
 * updateOverDisplayFrequency has used up that ad's display count.
 */
package com.service.promotion.business.impl.quitpromote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Quit promote spec stored from the sync answer; ads picked until their display frequency runs out. */
@RunWith(RobolectricTestRunner.class)
public class QuitPromoteAdStoreTest {
    private static final String IMAGE_URL = "http://www.promo-open.example/images/quit_ad.png";

    @Test
    public void adsAreSelectedUntilTheirDisplayFrequencyIsOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Ad 21 is picked twice and ad 22 once before each is used up, matching their
        // display_frequency_value of 2 and 1.
        JSONArray ads = new JSONArray()
                .put(new JSONObject("{id:21, promote_package_name:'com.example.game', media_type:0,"
                        + " display_frequency_type:2, display_frequency_value:2}").put("media_content", IMAGE_URL))
                .put(new JSONObject("{id:22, promote_package_name:'com.example.music', media_type:4,"
                        + " display_frequency_type:0, display_frequency_value:1}"));
        JSONObject group = new JSONObject("{expired_type:1, expired_time:25920000000000}")
                .put("promote_group", ads.toString());
        String answer = new JSONObject("{sw_version:4, qp_version:2}").put("spec_qp", group.toString()).toString();
        SdcardQuitPromoteAdStore.confirmDir();
        // An empty file is put at the cache path built from the URL's hashCode plus .png, so a
        // cached picture exists for the image ad 21.
        new FileOutputStream(SdcardQuitPromoteAdStore.getDirPathForCacheFile() + IMAGE_URL.hashCode() + ".png").close();

        QuitPromoteAdStore store = new QuitPromoteAdStore();
        assertTrue(store.upgradeAdSpec(app, answer));
        // Only the quit spec version from the answer goes into the parameters; sw_version does
        // not.
        assertEquals("qpv=2", store.buildRequestParams(app));

        // Selecting does not use up a display by itself: selectAd is asked twice per step and
        // gives the same ad, and only updateOverDisplayFrequency moves it on.
        assertEquals(21, store.selectAd(app).getId());
        QuitPromoteAdStore.updateOverDisplayFrequency(app, store.selectAd(app));
        assertEquals(21, store.selectAd(app).getId());
        QuitPromoteAdStore.updateOverDisplayFrequency(app, store.selectAd(app));
        assertEquals(22, store.selectAd(app).getId());
        QuitPromoteAdStore.updateOverDisplayFrequency(app, store.selectAd(app));
        // Once both counts are used up, no ad is left.
        assertNull(store.selectAd(app));

        // a newer spec replaces the counters; an answer without quit spec leaves them
        assertTrue(!store.upgradeAdSpec(app, "{sw_version:5, spec_sw:'{}'}"));
        assertNull(store.selectAd(app));
        // Storing the same answer again returns true and starts the counts over.
        assertTrue(store.upgradeAdSpec(app, answer));
        assertEquals(21, store.selectAd(app).getId());
    }
}
