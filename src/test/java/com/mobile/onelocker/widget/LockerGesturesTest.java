/*
 * Drives the lock screen through touch strokes and checks the outcome through
 * LockerViewController: whether the locker is still shown, view translation, tip text and the
 * intents the host recorded as launched. setUp pumps a fresh Host and enables the locker, and each
 * test then calls screenOffAndOn to show the locker before touching any view found in its holder.
 * Time passes only through host.idle, so the waits after strokes are what let animations and
 * lockout timers run. Exceptions thrown inside EventBus handlers are collected and checked in
 * tearDown, so a gesture that fails inside a handler fails the test even when its assertions
 * passed.
 */
package com.mobile.onelocker.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.Host;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.SlideListFactoryImpl;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.monitor.applist.CustomAppList;
import com.mobile.screen.locker.R;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Gestures on the lock screen: unlock panel, sliding layer, app icons. */
@RunWith(AppProcessRunner.class)
public class LockerGesturesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The singleton controller; every check of whether the locker is up and every view lookup goes
     * through it.
     */
    private final LockerViewController controller = LockerViewController.getInstance();
    private final List<Throwable> handlerErrors = new ArrayList<>();
    private Host host;

    /** EventBus swallows exceptions of event handlers; they fail the test instead. */
    public void onEvent(SubscriberExceptionEvent event) {
        handlerErrors.add(event.throwable);
    }

    @Before
    public void setUp() {
        // Registered before the host is pumped, so handler exceptions raised while it starts are
        // collected too.
        EventBus.getDefault().register(this);
        host = new Host().pump();
        LockerSettings.enableLocker(true);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Comparing with an empty list instead of checking isEmpty puts the collected throwables
        // into the failure message.
        assertEquals(new ArrayList<Throwable>(), handlerErrors);
    }

    private void screenOffAndOn() {
        host.screenOffAndOn();
        // find reads views from the locker holder, so every test depends on the locker being shown
        // at this point.
        assertTrue(controller.isLockerShown());
    }

    private View find(int id) {
        return controller.getLockerHolder().findViewById(id);
    }

    /** Draws cells (row * 3 + column) on the pattern view. */
    private void drawPattern(LockPatternView view, int... cells) {
        // Each point is the centre of its cell, a third of the view wide and high; for cell 5,
        // column 5 % 3 = 2 and row 5 / 3 = 1, which gives x = 2.5w and y = 1.5h.
        float w = view.getWidth() / 3f, h = view.getHeight() / 3f;
        // The two extra slots repeat the last point, so the stroke ends resting on the final cell.
        float[] xy = new float[cells.length * 2 + 2];
        for (int i = 0; i < cells.length; i++) {
            xy[2 * i] = (cells[i] % 3) * w + w / 2;
            xy[2 * i + 1] = (cells[i] / 3) * h + h / 2;
        }
        xy[xy.length - 2] = xy[xy.length - 4];
        xy[xy.length - 1] = xy[xy.length - 3];
        host.stroke(view, xy);
    }

    /** Installs launchable apps and shows them as the custom app list (as the list editor saves it). */
    private void showApps(ComponentName... apps) {
        for (ComponentName cn : apps) {
            host.install(cn, null);
        }
        CustomAppDB.setCustomApp(List.of(apps));
        SlideManager.getInstance().setMode(SlideListFactoryImpl.MODE.CUSTOM);
        // The wait ends only once CustomAppList holds every saved component, so later icon lookups
        // do not race its loading.
        MainLooper.until(() -> CustomAppList.getInstance().getAppList().containsAll(List.of(apps)));
    }

    private SlideImageView icon(ComponentName cn) {
        AppLayout apps = (AppLayout) find(R.id.appLayout);
        // A linear scan of AppLayout's children by component name; a missing icon throws
        // AssertionError so the failure names the component.
        for (int i = 0; i < apps.getChildCount(); i++) {
            SlideImageView v = (SlideImageView) apps.getChildAt(i);
            if (cn.equals(v.getISlidable().getComponentName())) {
                return v;
            }
        }
        throw new AssertionError("no icon for " + cn);
    }

    @Test
    public void patternUnlocksAndSixWrongOnesLockInputFor30s() {
        // The saved pattern runs along the top row and then down to the middle of the right
        // column; numbered row * 3 + column, that is cells 0, 1, 2 and 5, the sequence drawn
        // below.
        LockSecurityUtils.saveLockPattern(List.of(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)));
        screenOffAndOn();
        LockPatternView pattern = (LockPatternView) find(R.id.lock_pattern_view);
        TextView tips = (TextView) find(R.id.tv_pattern_info);
        drawPattern(pattern, 0, 1, 2, 5);
        assertFalse(controller.isLockerShown());

        screenOffAndOn();
        // Attempts one to five must show the can-retry tip and the sixth the too-many-attempts
        // tip; the 600 ms idle gives the view time between attempts.
        for (int i = 1; i <= 6; i++) {
            drawPattern(pattern, 0, 3, 6, 7);
            assertEquals(app.getString(i < 6 ? R.string.lockpattern_wrong_pattern_can_retry
                    : R.string.lockpattern_to_many_incorrect_attempts), tips.getText().toString());
            host.idle(600);
        }
        // Right after the sixth failure, even the correct pattern must leave the locker shown.
        drawPattern(pattern, 0, 1, 2, 5);
        assertTrue("input is locked out", controller.isLockerShown());
        // After 3 s the tip must be a countdown that starts with the retry-in-seconds text; the
        // next 30 s idle brings the time since the sixth failure to 600 + 3000 + 30000 ms, past
        // the lockout, so the correct pattern unlocks again.
        host.idle(3000);
        assertTrue(tips.getText().toString(), tips.getText().toString().startsWith(
                app.getString(R.string.security_retry_in_seconds_head)));
        host.idle(30000);
        drawPattern(pattern, 0, 1, 2, 5);
        assertFalse(controller.isLockerShown());
    }

    @Test
    public void swipingTheLayerUnlocks() {
        screenOffAndOn();
        View layer = find(R.id.slidingLayer);
        // Strokes run 10 px above the layer's bottom edge.
        float y = layer.getHeight() - 10;
        // The stroke moves right from x 10 to 260, 250 px in all, and ends with a repeated point;
        // 500 ms of idle lets the layer finish leaving.
        host.stroke(layer, 10, y, 40, y, 120, y, 200, y, 260, y, 260, y);
        host.idle(500);
        assertFalse(controller.isLockerShown());

        // a short swipe springs back
        screenOffAndOn();
        // This stroke stops at x 70, only 60 px from its start, and then rests there over many
        // repeated points, so it ends with no speed; after 2 s the layer must be back at
        // translation 0.
        host.stroke(layer, 10, y, 40, y, 70, y, 70, y, 70, y, 70, y, 70, y, 70, y, 70, y, 70, y, 70, y, 70, y, 70, y);
        host.idle(2000);
        assertTrue(controller.isLockerShown());
        assertEquals(0f, layer.getTranslationX(), 0f);
    }

    @Test
    public void inLeftHandModeTheLayerLeavesToTheLeft() {
        // The setting changes both the hint text and the unlock direction; it is set back at the
        // end because LockerSettings outlives the test.
        LockerSettings.setLeftHandMode(true);
        screenOffAndOn();
        assertEquals(app.getString(R.string.swipe_left_to_unlock), ((TextView) find(R.id.swipeToUnlock)).getText().toString());
        View layer = find(R.id.slidingLayer);
        float y = layer.getHeight() - 10, x = layer.getWidth() - 80; // left of the camera shortcut
        // The same rightward stroke that unlocks in normal mode must now leave the locker shown.
        host.stroke(layer, 10, y, 40, y, 120, y, 200, y, 260, y, 260, y);
        host.idle(500);
        assertTrue(controller.isLockerShown());
        // Starting 80 px inside the right edge, the stroke moves 250 px left and unlocks.
        host.stroke(layer, x, y, x - 30, y, x - 110, y, x - 190, y, x - 250, y, x - 250, y);
        host.idle(500);
        assertFalse(controller.isLockerShown());
        LockerSettings.setLeftHandMode(false);
    }

    @Test
    public void slidingAnIconLaunchesItsApp() {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        showApps(mail);
        screenOffAndOn();
        host.idle(3000);
        // A rightward slide of 280 px across the icon, from x 20 to 300, with a repeated end
        // point; the last intent the host recorded leaving the app must target the mail component.
        host.stroke(icon(mail), 20, 20, 60, 22, 150, 24, 240, 24, 300, 25, 300, 25);
        host.idle(2000);
        Intent launched = host.outside.get(host.outside.size() - 1);
        assertEquals(mail, launched.getComponent());
    }

    @Test
    public void fewAppsPageAndSlideBackWithoutFaults() {
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
        showApps(new ComponentName("com.example.mail", "com.example.mail.Main"), maps);
        screenOffAndOn();
        host.idle(3000);
        AppLayout apps = (AppLayout) find(R.id.appLayout);
        // Two apps must produce no more than five icons.
        assertTrue(apps.getChildCount() + " icons", apps.getChildCount() <= 5);
        SlideImageView icon = icon(maps);
        // Moves 100 px down against 4 px sideways.
        host.stroke(icon, 20, 20, 22, 60, 24, 120, 24, 120);       // page drag
        host.idle(1000);
        // Moves only 40 px right with 2 px of drift, too short to launch, so the locker must stay
        // shown.
        host.stroke(icon, 20, 20, 40, 21, 60, 22, 60, 22);          // slide that fails
        host.idle(1000);
        assertTrue(controller.isLockerShown());
        // After both strokes the container must still be on screen number 1 and every icon fully
        // opaque, so neither stroke left a page change or a fade behind.
        assertEquals(1, ((FixedHeightScrollView) find(R.id.appLayoutContainer)).getCurrentScreenNumber());
        for (int i = 0; i < apps.getChildCount(); i++) {
            assertEquals(1f, apps.getChildAt(i).getAlpha(), 0f);
        }
    }
}
