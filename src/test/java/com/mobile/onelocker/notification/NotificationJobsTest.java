package com.mobile.onelocker.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Process;
import android.provider.CallLog;
import android.service.notification.StatusBarNotification;
import android.widget.ImageView;

import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.news.NewsDataManager;
import com.mobile.onelocker.notification.model.AppItemInfo;
import com.mobile.onelocker.notification.model.DefaultNotifiApp;
import com.mobile.onelocker.notification.model.GetAllAppTask;
import com.mobile.stubserver.StubServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppProcessRunner.class)
public class NotificationJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationCenter center = NotificationCenter.getInstance();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        LockerSettings.enableLocker(true);
        center.clearNotificationDatas();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void postedNotificationIsCapturedAndItsRemovalDropsIt() {
        center.addMonitorPackageName("com.whatsapp");
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        StatusBarNotification other = post(listener, "com.unmonitored", "Spam");
        StatusBarNotification chat = post(listener, "com.whatsapp", "Alice");
        NotificationData data = center.getLatestNotificationData();
        assertEquals(1, center.getNotificationDatasCount());
        assertEquals("Alice", data.getTitle().toString());
        assertEquals("see you at 8", data.getMessage().toString());
        assertEquals(chat.getId(), data.getNotificationId());

        listener.onNotificationRemoved(other);
        listener.onNotificationRemoved(chat);
        shadowOf(app.getMainLooper()).idle();
        assertEquals(0, center.getNotificationDatasCount());
    }

    private StatusBarNotification post(NotificationListener listener, String pkg, String title) {
        Notification n = new Notification.Builder(app).setContentTitle(title).setContentText(" see  you at 8 ").build();
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, 7, null, 0, 0, n, Process.myUserHandle(), null, 0);
        listener.onNotificationPosted(sbn);
        shadowOf(app.getMainLooper()).idle();
        return sbn;
    }

    @Test
    public void allMissedCallsMakeOneEntryAndDismissMarksThemOld() {
        center.addMonitorPackageName(DefaultNotifiApp.FAKE_PHONE_PACKAGENAME);
        CallLogProvider calls = Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);

        calls.missed("Bob", "5551");
        MainLooper.until(() -> center.getNotificationDatasCount() == 1);
        assertEquals("Bob", center.getLatestNotificationData().getMessage().toString());
        calls.missed(null, "5552");
        MainLooper.until(() -> "2 missed calls".equals(center.getLatestNotificationData().getMessage().toString()));

        center.removeNotificationData(center.getLatestNotificationData());
        MainLooper.until(() -> calls.countNew() == 0 && center.getNotificationDatasCount() == 0);
    }

    /** A call log: one table, the columns the platform names. */
    public static class CallLogProvider extends ContentProvider {
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("create table calls (_id integer primary key, name text, number text, date integer, type integer, new integer)");
            return true;
        }

        void missed(String name, String number) {
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("number", number);
            values.put("date", System.currentTimeMillis());
            values.put("type", CallLog.Calls.MISSED_TYPE);
            values.put("new", 1);
            insert(CallLog.Calls.CONTENT_URI, values);
        }

        int countNew() {
            try (Cursor c = mDb.rawQuery("select * from calls where new = 1", null)) {
                return c.getCount();
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return mDb.query("calls", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            mDb.insert("calls", null, values);
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int count = mDb.update("calls", values, selection, args);
            getContext().getContentResolver().notifyChange(uri, null);
            return count;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Test
    public void newsEntryShowsWhenSelectedAndOpensTheBrowser() throws Exception {
        StubServer.start(0);
        System.setProperty("news.server", StubServer.baseUrl());
        // News syncs from 5:00 to 22:00 by the wall clock in the default zone: a zone where it is noon now.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - utcHour)));
        LockerSettings.setHasRequestRemoteLocale(true);
        center.addMonitorPackageName(DefaultNotifiApp.FAKE_NEWS_PACKAGENAME);
        NewsNotificationProducer producer = NewsNotificationProducer.getInstance();
        NewsDataManager.getInstance().onLocaleChanged("en-us");

        CustomAppDB.deleteInToSelectedDB(DefaultNotifiApp.FAKE_NEWS_PACKAGENAME);
        producer.onPreShow("test", null);
        shadowOf(app.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0, center.getNotificationDatasCount());

        CustomAppDB.insertInToSelectedDB(DefaultNotifiApp.FAKE_NEWS_PACKAGENAME);
        producer.onPreShow("test", null);
        MainLooper.until(() -> center.getNotificationDatasCount() == 1);
        NotificationData news = center.getLatestNotificationData();
        assertEquals("City council approves new bike lanes", news.getTitle());
        assertFalse(news.hasMessageBody());

        news.onOpenNotification();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("https://now.newsfeed.example/en-us/detail.html"));
    }

    @Test
    public void appListPutsCheckedAppsFirstAndKeepsTheirSelection() {
        install("com.zeta", "Alpha Notes");
        install("com.whatsapp", "WhatsApp");
        install("com.beta", "Zed Mail");
        final List<AppItemInfo> result = new ArrayList<AppItemInfo>();
        new GetAllAppTask(app, new GetAllAppTask.GetAllAppTaskListener() {
            public void onSuccess(ArrayList<AppItemInfo> appList) {
                result.addAll(appList);
            }

            public void onError() {
            }

            public void onCancelled() {
            }
        }).execute();
        MainLooper.until(() -> !result.isEmpty());
        assertEquals("WhatsApp", result.get(0).getAppName());
        assertTrue(result.get(0).isChecked());
        assertEquals("Alpha Notes", result.get(1).getAppName());
        assertFalse(result.get(1).isChecked());
        assertEquals("Zed Mail", result.get(2).getAppName());
        assertTrue(CustomAppDB.isAppSelected("com.whatsapp"));
        ImageView icon = new ImageView(app);
        ImageLoader.getInstance().displayImage(result.get(0).getIconUrl(), icon);
        MainLooper.until(() -> icon.getDrawable() != null);
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.nonLocalizedLabel = label;
        Intent main = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, launcher);
    }

    @Test
    public void defaultWhiteListOnFirstStartAndItsUpgrade() {
        // LockerApplication.onCreate stored the list on this first start: installed apps and the fake rows only.
        assertEquals(DefaultNotifiApp.WHITE_LIST_VERSION, LockerSettings.getNotificationWhiteListVersion());
        assertTrue(CustomAppDB.isAppSelected(DefaultNotifiApp.FAKE_NEWS_PACKAGENAME));
        assertFalse(CustomAppDB.isAppSelected("com.hellotext.hello"));
        assertTrue(DefaultNotifiApp.getWhiteList().contains("com.hellotext.hello"));

        CustomAppDB.deleteInToSelectedDB(DefaultNotifiApp.FAKE_NEWS_PACKAGENAME);
        LockerSettings.setNotificationWhiteListVersion(2);
        app.onCreate();
        assertTrue(CustomAppDB.isAppSelected(DefaultNotifiApp.FAKE_NEWS_PACKAGENAME));
        assertEquals(3, LockerSettings.getNotificationWhiteListVersion());
    }
}
