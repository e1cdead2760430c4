/*
 * A single test of the locker hiding and coming back as the top task changes. onTop replaces the
 * ActivityManager's task list so the app's top-activity checks see a chosen component, and
 * MainLooper.until waits for the controller to react. It runs under the plain Robolectric runner
 * with one Host built as a field.
 */
package com.mobile.onelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.screen.locker.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The locker hides when another app comes on top and comes back after the camera or a call.
 * One test: the controller's watchers, receivers and phone listener belong to the first test's app.
 */
@RunWith(RobolectricTestRunner.class)
public class LockerHideAndReturnTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LockerViewController controller = LockerViewController.getInstance();
    /**
     * Built and pumped once per test instance; with a single test there is a single Host.
     */
    private final Host host = new Host().pump();

    private void screenOffAndOn() {
        host.screenOffAndOn();
        assertTrue(controller.isLockerShown());
    }

    /** Puts a component on top of the task stack, as the device does when it opens. */
    private void onTop(ComponentName cn) {
        // Replaces the task list rather than appending, so this one task is the whole list.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = cn;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
    }

    @Test
    public void cameraShortcutAndCallsHideTheLockerWhichComesBackAfter() {
        // The camera is installed with a still-image camera filter and announced, so the
        // shortcut's intent can resolve to it.
        ComponentName camera = host.added(host.install(new ComponentName("com.example.camera", "com.example.camera.Main"),
                new IntentFilter(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA)));
        ComponentName lock = new ComponentName(app, LockActivity.class);
        LockerSettings.enableLocker(true);
        // LockActivity is on top while the locker is shown.
        onTop(lock);
        screenOffAndOn();

        // dragging the camera shortcut up opens the camera; the camera on top hides the locker
        View area = controller.getLockerHolder().findViewById(R.id.shortcut_icon_camera_touch_effective_area);
        long down = SystemClock.uptimeMillis();
        // Eleven events 30 ms apart, with y moving from 300 up to 50 in 25 px steps: down at i =
        // 0, up at i = 10.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(down, down + 30 * i, action, 10, 300 - 25 * i, 0);
            area.dispatchTouchEvent(e);
            e.recycle();
        }
        // Pumps inside the condition, so a camera intent started from posted work still reaches
        // outside.
        MainLooper.until(() -> host.pump().outside.size() > 0);
        // The implicit camera intent is the first outside intent.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, host.outside.get(0).getAction());
        onTop(camera);
        // Putting the camera on top is enough to hide the locker; no broadcast is sent.
        MainLooper.until(() -> !controller.isLockerShown());

        // leaving the camera brings the locker back
        onTop(new ComponentName("com.example.mail", "com.example.mail.Main"));
        // Another app on top after the camera brings the locker back; a non-null top shows Host
        // started an activity for it.
        MainLooper.until(() -> host.pump().top != null && controller.isLockerShown());

        // with a PIN set, a call takes the locker down and its end brings it back
        LockSecurityUtils.saveLockPin("2468");
        // The call-state listener is registered explicitly, after the PIN is saved.
        controller.registerCallStateListener();
        onTop(lock);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing first, then the in-call screen on top.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        onTop(new ComponentName("com.android.phone", "com.android.phone.InCallScreen"));
        MainLooper.until(() -> !controller.isLockerShown());
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // host.pump() != null is always true, so it only serves to run the pump on each check.
        MainLooper.until(() -> host.pump() != null && controller.isLockerShown());
    }
}
