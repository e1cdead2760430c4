/*
 * A channel name stored in the "channel" preferences replaces the one from the manifest, and
 * resetToManifestApiChannel brings the manifest value back; commit writes synchronously, so the
 * next read sees the stored name.
 */
package com.mobile.utils;

import static org.junit.Assert.assertEquals;

import com.mobile.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelUtilTest {
    @Test
    public void storedChannelStaysUntilResetToManifest() {
        ChannelUtil util = ChannelUtil.getInstance();
        assertEquals("yandex", util.getApiChannelName());
        AppContext.getInstance().getSharedPreferences("channel", 0).edit().putString("api_channel", "googl_play").commit();
        assertEquals("googl_play", util.getApiChannelName());
        util.resetToManifestApiChannel();
        assertEquals("yandex", util.getApiChannelName());
    }
}
