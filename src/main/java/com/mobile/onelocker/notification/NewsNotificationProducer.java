/*
 * Fetches news and turns the newest headline into a locker notification, as a process-wide
 * singleton. Creating it registers the instance with NewsDataManager, NewsSettings and a
 * connectivity receiver. A sync is tried when the locker is about to show and when the network
 * comes back. A sync runs only when news is enabled, news is selected, the update interval has
 * passed, the local hour is in the allowed window, and the device is online. Fetched lists arrive
 * in update, and changes to settings or locale clear the news notification.
 */
package com.mobile.onelocker.notification;

import android.content.ComponentName;
import android.content.Intent;

import com.mobile.core.AppContext;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.news.NewsDataManager;
import com.mobile.onelocker.news.NewsSettings;
import com.mobile.onelocker.news.model.TopNews;
import com.mobile.onelocker.receiver.ConnectivityChangedReceiver;
import com.mobile.onelocker.widget.LockerView;
import com.mobile.utils.NetworkUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;

public class NewsNotificationProducer implements LockerView.ShowHideCallback, Observer,
        NewsSettings.OnNewsSettingChangedListener, ConnectivityChangedReceiver.OnConnectivityChangedListener {

    /**
     * The field is volatile so the double-checked locking in getInstance never hands out a
     * half-built instance.
     */
    private static volatile NewsNotificationProducer sInstance;

    /**
     * The sync window runs from hour 5 up to but not including hour 22, in local time.
     */
    private static final int SYNC_BEGIN_HOUR = 5;
    private static final int SYNC_END_HOUR = 22;

    /**
     * This single Calendar is reused for each check, and its time zone is refreshed each time in
     * case the device zone changed.
     */
    private Calendar mCalendar = Calendar.getInstance();
    private NewsDataManager mNewsDataManager;

    public static NewsNotificationProducer getInstance() {
        if (sInstance == null) {
            synchronized (NewsNotificationProducer.class) {
                if (sInstance == null) {
                    sInstance = new NewsNotificationProducer();
                }
            }
        }

        return sInstance;
    }

    private NewsNotificationProducer() {
        mNewsDataManager = NewsDataManager.getInstance();
        mNewsDataManager.addObserver(this);
        NewsSettings.getInstance().addListener(this);

        ConnectivityChangedReceiver.createAndRegister(AppContext.getInstance(), this);
    }

    @Override
    public void onPreShow(String reason, Intent intent) {
        syncNewsIfNeeded();
    }

    @Override
    public void onPreHide(ComponentName name) {

    }

    private void syncNewsIfNeeded() {
        if (canSyncNewsNow()) {
            syncNews();
        }
    }

    private void syncNews() {
        NewsDataManager.getInstance().requestNews();
    }

    private boolean canSyncNewsNow() {
        // All the conditions must hold. The network check runs last, because && stops at the first
        // false one.
        return NewsSettings.shouldShowNews() && isNewsChecked() && isTimeConditionSatisfied()
                && NetworkUtil.isNetworkConnected(AppContext.getInstance());
    }

    private boolean isTimeConditionSatisfied() {
        boolean satisfied = false;
        long lastUpdate = NewsDataManager.getInstance().getLastRequestNewsTime();
        long now = System.currentTimeMillis();

        // Using abs means a clock moved backwards also counts as time passed. For example, once
        // the interval has elapsed, 21:30 passes the window but 22:05 fails because hour 22 is
        // excluded.
        if (Math.abs(now - lastUpdate) >= LockerSettings.getNewsUpdateIntervalMs()) {
            mCalendar.setTimeZone(TimeZone.getDefault());
            mCalendar.setTimeInMillis(now);

            int hour = mCalendar.get(Calendar.HOUR_OF_DAY);

            if (hour >= SYNC_BEGIN_HOUR && hour < SYNC_END_HOUR) {
                satisfied = true;
            }
        }

        return satisfied;
    }

    private boolean isNewsChecked() {
        return CustomAppDB.isAppSelected("com.mobile.onelocker.fakeapp.news");
    }

    private void clearNotificationNews() {
        NotificationCenter.getInstance().removeNotificationData("com.mobile.onelocker.fakeapp.news");
    }

    @Override
    public void update(Observable observable, Object data) {
        AppContext context = AppContext.getInstance();

        @SuppressWarnings("unchecked")
        List<TopNews> newsList = (List<TopNews>) data;
        // An empty list is ignored. Otherwise only the first item becomes the notification.
        if (!newsList.isEmpty()) {
            NotificationData notificationData = new NotificationDataNews(context, newsList.get(0));
            NotificationCenter.getInstance().addNotificationData(notificationData, false);
            NotificationTrackUtil.trackNewsReceive();
        }
    }

    @Override
    public void onShowableChanged(boolean showable) {
        if (!showable) {
            // Turning news off removes the news notification that is already shown, and turning it
            // on leaves everything alone.
            clearNotificationNews();
        }
    }

    @Override
    public void onLocaleChanged(String locale) {
        // Any locale change clears the news notification, because its headline came from the
        // previous locale.
        clearNotificationNews();
    }

    @Override
    public void onConnectivityChanged(boolean connected) {
        if (connected) {
            // Only reconnecting triggers a sync attempt, and the same checks still apply.
            syncNewsIfNeeded();
        }
    }
}
