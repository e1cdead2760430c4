package com.mobile.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.mobile.core.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelUtilTest {
    @Test
    public void storedChannelStaysUntilResetToManifest() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ChannelUtil util = ChannelUtil.getInstance();
        assertEquals("yandex", util.getApiChannelName());
        AppContext.getInstance().getSharedPreferences("channel", 0).edit().putString("api_channel", "googl_play").commit();
        assertEquals("googl_play", util.getApiChannelName());
        util.resetToManifestApiChannel();
        assertEquals("yandex", util.getApiChannelName());
    }
}
