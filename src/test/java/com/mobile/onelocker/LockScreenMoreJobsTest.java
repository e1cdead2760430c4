/*
 * More lock screen tests, each starting from an enabled locker that screenOffAndOn shows and
 * asserts is shown. find and text read views by id from the controller's current holder, so they
 * see the tree as the last step left it. Time-based behaviour (guide plays, greeting fade, PIN
 * lockout, notification animations) is driven by moving the main looper clock through host.idle.
 * Gestures use strokes or hand-built MotionEvents.
 */
package com.mobile.onelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.SlideListFactoryImpl;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.monitor.applist.CustomAppList;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.notification.NotificationListener;
import com.mobile.onelocker.widget.AppLayout;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.onelocker.widget.SlideImageView;
import com.mobile.screen.locker.R;

import java.time.LocalTime;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Panes, PIN panel, notifications and hooks of the lock screen, shown by screen off and on. */
@RunWith(AppProcessRunner.class)
public class LockScreenMoreJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LockerViewController controller = LockerViewController.getInstance();
    private Host host;

    @Before
    public void setUp() {
        host = new Host().pump();
        // Enabled here so that every test's screen off and on shows the locker.
        LockerSettings.enableLocker(true);
    }

    private void screenOffAndOn() {
        host.screenOffAndOn();
        // Fails at once if the locker did not come up, rather than later through a null from find.
        assertTrue(controller.isLockerShown());
    }

    private View find(int id) {
        // Returns null when the id is not in the current tree, for example after a layer has
        // closed.
        return controller.getLockerHolder().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    @Test
    public void afterScreenOnTimeDateGreetingAndSwipeGuideShow() {
        // the swipe-up guide plays on screen on until swipe is learned (three shows)
        View guide = find(R.id.swipe_guide_view);
        // A one-element array so the lambda can set it; the listener only ever sets it true,
        // whenever a global layout finds the guide on screen.
        boolean[] seen = {false};
        guide.getViewTreeObserver().addOnGlobalLayoutListener(() -> seen[0] |= guide.isShown());
        screenOffAndOn();
        // At most three more screen-ons, stopping early once swipe counts as learned, each
        // preceded by 5000 ms of looper time.
        for (int i = 0; i < 3 && !LockerSettings.isSwipeEnabled(); i++) {
            host.idle(5000);
            host.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        }
        host.idle(5000);
        assertTrue(seen[0] && LockerSettings.isSwipeEnabled());
        assertEquals(View.GONE, guide.getVisibility());
        // Cleared, then one more screen on: with swipe learned the guide must not show at all.
        seen[0] = false;
        host.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.idle(5000);
        assertFalse(seen[0]);
        // the greeting fades out after its stay
        assertEquals(0f, find(R.id.time_slot).getAlpha(), 0f);

        // Time in h:mm or hh:mm form, for example 9:05 or 21:05.
        assertTrue(text(R.id.time), text(R.id.time).matches("\\d{1,2}:\\d\\d"));
        assertFalse(text(R.id.date).isEmpty());
        // Expected greeting from the current hour: hour 14 gives Good afternoon, hour 1 gives Good
        // night, and hours 2 to 5 expect empty text.
        int h = LocalTime.now().getHour();
        String greeting = h >= 6 && h < 12 ? "Good morning" : h >= 12 && h < 18 ? "Good afternoon"
                : h >= 18 && h < 22 ? "Good evening" : h >= 22 || h < 2 ? "Good night" : "";
        assertEquals(greeting, text(R.id.time_slot));
    }

    @Test
    public void batteryPaneShowsLevelWhenStatusBarIsHidden() {
        // With the status bar hidden, the pane shows the device info itself.
        LockerSettings.setNeedHideStatusBar(true);
        screenOffAndOn();
        assertEquals(View.VISIBLE, find(R.id.device_info_pane).getVisibility());
        // Level 57 of scale 100 is expected on screen as 57%.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("scale", 100);
        app.sendBroadcast(battery);
        // Lets the receiver's update of the pane run.
        host.idle(300);
        assertEquals("57%", text(R.id.battery_info_level));

        LockerSettings.setNeedHideStatusBar(false);
        // Turning the setting off hides the pane at once, without another screen on.
        assertEquals(View.GONE, find(R.id.device_info_pane).getVisibility());
    }

    @Test
    public void pinPanelUnlocksOnRightPinAndLocksOutAfterSixWrongOnes() {
        // The PIN is saved before the locker is shown, so the PIN panel is what appears.
        LockSecurityUtils.saveLockPin("2468");
        screenOffAndOn();
        for (int i = 1; i <= 6; i++) {
            pin("1111");
            // Attempts 1 to 5 show the retry message; the sixth shows the too-many-attempts
            // message.
            assertEquals(app.getString(i < 6 ? R.string.lockpin_wrong_pattern_can_retry
                    : R.string.lockpin_to_many_incorrect_attempts), text(R.id.tv_pin_info));
            assertTrue(controller.isLockerShown());
            // 1000 ms of looper time passes between attempts.
            host.idle(1000);
        }
        pin("2468");
        // During the lockout even the right PIN is refused.
        assertTrue("input is locked out", controller.isLockerShown());
        // 35000 ms of looper time is enough, per this test, for the lockout to end; then the right
        // PIN unlocks.
        host.idle(35000);
        pin("2468");
        assertFalse(controller.isLockerShown());
    }

    /**
     * Indexed by digit, so DIGITS[2] is the 2 key.
     */
    private static final int[] DIGITS = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3,
            R.id.number_4, R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9};

    private void pin(String digits) {
        for (char c : digits.toCharArray()) {
            // c - '0' maps '2' to 2; any non-digit character gives an index out of range and
            // throws ArrayIndexOutOfBoundsException.
            find(DIGITS[c - '0']).performClick();
        }
        // Pumps once after all digits, not after each one.
        host.pump();
    }

    @Test
    public void notificationStripOpensTheCentreWhereRowsAreOpenedRemovedAndCleared() {
        NotificationCenter center = NotificationCenter.getInstance();
        // The centre is a singleton, so it is cleared to start the counts at zero.
        center.clearNotificationDatas();
        // The listener is built directly rather than through Host, since the system, not the app,
        // binds notification listeners.
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        for (int id = 1; id <= 3; id++) { // one entry per app
            center.addMonitorPackageName("com.example.chat" + id);
            // Each notification opens a VIEW of chat:<id>, so the launched intent can be matched
            // later.
            Notification n = new Notification.Builder(app).setContentTitle("Friend " + id).setContentText("hi")
                    .setContentIntent(PendingIntent.getActivity(app, id, new Intent(Intent.ACTION_VIEW, Uri.parse("chat:" + id)), 0))
                    .build();
            // Notification id and post time are both id, so chat3, posted at 3, is the latest.
            StatusBarNotification sbn = new StatusBarNotification("com.example.chat" + id, "com.example.chat" + id,
                    id, null, 0, 0, n, Process.myUserHandle(), null, id);
            // Added to the shadow's active list, which later checks count, and also delivered to
            // the listener's own callback.
            shadowOf(listener).addActiveNotification(sbn);
            listener.onNotificationPosted(sbn);
        }
        // Records the listener as having notification access, as the system setting would.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationListener.class).flattenToString());
        screenOffAndOn();
        assertEquals(View.VISIBLE, find(R.id.latest_notification).getVisibility());
        // The strip shows count 3 and the latest entry as title:text.
        assertEquals("3", text(R.id.count));
        assertEquals("Friend 3:hi", text(R.id.latest_app_message));

        // a row swiped right opens its notification and unlocks
        ListView list = openCentre();
        assertEquals(3, list.getAdapter().getCount());
        // y is the first row's mid-height; strokes run across the list's full width.
        float y = list.getChildAt(0).getHeight() / 2f, w = list.getWidth();
        // Left to right: down at x 10, moves at 40, w/2 and w-10, then an up repeating the last
        // point.
        host.stroke(list, 10, y, 40, y, w / 2, y, w - 10, y, w - 10, y);
        host.idle(1000);
        assertTrue(host.outside.get(host.outside.size() - 1).getDataString().startsWith("chat:"));
        assertFalse(controller.isLockerShown());
        // The opened row leaves the centre, taking it from 3 to 2.
        assertEquals(2, center.getNotificationDatasCount());

        // swiped left it is removed; clear all empties the centre and closes it
        screenOffAndOn();
        list = openCentre();
        // Right to left, mirroring the open stroke.
        host.stroke(list, w - 10, y, w - 40, y, w / 2, y, 10, y, 10, y);
        host.idle(1000);
        assertEquals(1, center.getNotificationDatasCount());
        assertEquals(1, list.getAdapter().getCount());
        // Opening and removing each took one from the listener's active set, so 3 has become 1.
        assertEquals(1, listener.getActiveNotifications().length);
        // 600 ms before the button click, matching the tap interval.
        host.idle(600);
        assertTrue(find(R.id.btn_clear_all).performClick());
        // After 3000 ms the centre must be empty, the listener must have nothing active, and the
        // list view must be gone.
        host.idle(3000);
        assertEquals(0, center.getNotificationDatasCount());
        assertEquals(0, listener.getActiveNotifications().length);
        assertEquals(null, find(R.id.notification_list));
    }

    private ListView openCentre() {
        // Passes the tap interval before touching the strip icon.
        host.idle(600);
        // Two identical pairs make a down and an up at the same point, a tap delivered as touch
        // events.
        host.stroke(find(R.id.btn_notification_icon), 5, 5, 5, 5);
        // Gives the centre time to open.
        host.idle(1000);
        return (ListView) find(R.id.notification_list);
    }

    private void touch(View view, long down, int action, float x, float y) {
        // Event time is read from the clock at each call, and the 20 ms idle after dispatch moves
        // that clock on, so drag events are also spaced in clock time.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        host.idle(20);
    }

    @Test
    public void draggingABrowserIconOntoAHookItemOpensItsPage() {
        // A browser package whose icon is expected to carry hook items. It is installed without
        // the package-added broadcast and put into the custom list by hand.
        ComponentName browser = new ComponentName("mobi.mgeek.TunnyBrowser", "mobi.mgeek.TunnyBrowser.Main");
        host.install(browser, null);
        CustomAppDB.setCustomApp(List.of(browser));
        // Custom mode, so the slide bar shows the custom list.
        SlideManager.getInstance().setMode(SlideListFactoryImpl.MODE.CUSTOM);
        MainLooper.until(() -> CustomAppList.getInstance().getAppList().contains(browser));
        screenOffAndOn();
        host.idle(3000);
        // The app row's first icon is the browser's, the only entry in the custom list.
        SlideImageView icon = (SlideImageView) ((AppLayout) find(R.id.appLayout)).getChildAt(0);
        MainLooper.until(() -> icon.hasHooks());

        long down = SystemClock.uptimeMillis();
        // The down is expected to show the hook layout, with the enlarged icon and three hook
        // rows.
        touch(icon, down, MotionEvent.ACTION_DOWN, 20, 20);
        View large = find(R.id.hook_slide_icon), list = find(R.id.hook_content_listView);
        assertEquals(View.VISIBLE, find(R.id.hook_layout).getVisibility());
        assertEquals(3, ((ListView) list).getAdapter().getCount());
        // drag the enlarged icon's centre onto the first row
        float dx = list.getX() + list.getWidth() / 2f - large.getX() - large.getWidth() / 2f;
        float dy = list.getY() + ((ListView) list).getChildAt(0).getHeight() / 2f - large.getY() - large.getHeight() / 2f;
        // Ten equal steps, so step 5 is at 20 + dx/2, 20 + dy/2.
        for (int i = 1; i <= 10; i++) {
            touch(icon, down, MotionEvent.ACTION_MOVE, 20 + dx * i / 10, 20 + dy * i / 10);
        }
        touch(icon, down, MotionEvent.ACTION_UP, 20 + dx, 20 + dy);
        // Lets the drop's result and the hiding of the hook layout run.
        host.idle(2000);
        Intent opened = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(browser.getPackageName(), opened.getPackage());
        // The opened page is the app's own bookmark string resource, sent to the browser package.
        assertEquals(app.getString(R.string.bookmark_url_facebook), opened.getDataString());
        assertEquals(View.GONE, find(R.id.hook_layout).getVisibility());
    }
}
