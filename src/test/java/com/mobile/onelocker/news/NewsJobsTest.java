/*
 * Runs the news fetch and the remote locale lookup against a local stub server and waits on the
 * main looper for their results. The first test requests news twice and checks that observers hear
 * only the first result. The second test fakes a SIM operator and a mobile connection, asks for
 * the remote locale, and checks the locale, the news server locale and the news switch once the
 * change broadcast arrives.
 */
package com.mobile.onelocker.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.news.model.TopNews;
import com.mobile.onelocker.util.locale.LocalizationConfiger;
import com.mobile.stubserver.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppProcessRunner.class)
public class NewsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The news.server property is set only after start, so the base URL it holds is the one
        // the stub is actually serving.
        StubServer.start(0);
        System.setProperty("news.server", StubServer.baseUrl());
    }

    @Test
    public void onlyNewsWithNewIdsNotify() {
        NewsDataManager manager = NewsDataManager.getInstance();
        // Fixes the news locale before the first request, so the stub's en-us answer is the one
        // fetched.
        manager.onLocaleChanged("en-us");
        final List<List<TopNews>> notified = new ArrayList<List<TopNews>>();
        manager.addObserver((o, news) -> notified.add((List<TopNews>) news));
        manager.requestNews();
        // A request time above zero marks the first fetch as finished, so the observer has had its
        // chance to fire.
        MainLooper.until(() -> manager.getLastRequestNewsTime() > 0);
        assertEquals(1, notified.size());
        assertEquals("9101", notified.get(0).get(0).getId());

        // The first time is captured so the wait below ends on the second fetch's completion, not
        // the first's.
        long first = manager.getLastRequestNewsTime();
        manager.requestNews();
        MainLooper.until(() -> manager.getLastRequestNewsTime() > first);
        // The second fetch returns the same id, 9101, so the observer count stays at 1 and page 0
        // still holds one item.
        assertEquals(1, notified.size());
        assertEquals(1, manager.getNews(0).size());
    }

    @Test
    public void smartLocaleFollowsTheSimCountryAndIsBroadcast() {
        // The operator code and the mobile connection below are set before the request, so the
        // locale it resolves comes from them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("51010");
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // This newInstance call leaves the type name unset; the reflected field makes
        // getTypeName() report MOBILE.
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        final List<Intent> received = new ArrayList<Intent>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(LocalizationConfiger.ACTION_REMOTE_LOCALE_CHANGED));
        LocalizationConfiger.getInstance().requestRemoteLocale();
        // The wait ends on the broadcast, so the locale and news settings read after it are
        // already updated.
        MainLooper.until(() -> !received.isEmpty());
        assertEquals(new Locale("in", "ID"), LocalizationConfiger.getInstance().getLocale());
        assertEquals("id-id", NewsSettings.getServerLocale());
        assertTrue(NewsSettings.shouldShowNews());
    }
}
