/*
 * Opens each settings screen through Robolectric and drives it with clicks, key taps and synthetic
 * touch events. The checks cover the stored settings, the visible tips, and which activity is
 * started next. The helpers idle the main looper after each input so posted work runs before any
 * assertion. The PIN and pattern tests go through the record-and-confirm cycle, and the weather
 * tests cover the unit toggle and the city search backed by the stub server.
 */
package com.mobile.onelocker.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.weather.settings.WeatherSettings;
import com.mobile.onelocker.widget.LockPatternUtils;
import com.mobile.onelocker.widget.LockPatternView;
import com.mobile.onelocker.widget.LockPinUtils;
import com.mobile.onelocker.widget.LockSecurityUtils;
import com.mobile.screen.locker.R;
import com.mobile.stubserver.StubServer;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings screens, each opened as the manifest declares it. */
@RunWith(AppProcessRunner.class)
public class SettingsJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StubServer.start(0);
    }

    /**
     * Runs the full create-start-resume lifecycle; a null intent is allowed.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Fails if the view has no click handler (performClick returns false), then runs any work that
     * the click posted.
     */
    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void settingsHome() {
        LockerSettings.setGoLockerSettingsMaskShown();
        SettingMainActivity a = open(SettingMainActivity.class, null);
        // the security tips mask shows once; a tap on it hides it
        assertEquals(View.VISIBLE, a.findViewById(R.id.lsm_frame_mask).getVisibility());
        click(a, R.id.lsm_frame_mask);
        assertEquals(View.GONE, a.findViewById(R.id.lsm_frame_mask).getVisibility());

        click(a, R.id.enable_locker);
        assertTrue(LockerSettings.isLockerEnabled());
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_enable_locker)).isChecked());

        ((View) a.findViewById(R.id.checkbox_left_hand_mode).getParent()).performClick();
        assertTrue(LockerSettings.isLeftHandMode());

        click(a, R.id.btn_set_statusbar_status);
        assertTrue(LockerSettings.needHideStatusBar());
        // Hiding the status bar also sets FLAG_FULLSCREEN on this activity's own window.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // leaving with the locker on goes back to the lock screen
        click(a, R.id.settings_main_title);
        assertTrue(a.isFinishing());
        assertEquals(LockActivity.class.getName(), started());

        // On the second open the mask stays hidden. Turning the locker off makes leaving start no
        // activity, so started() returns null.
        SettingMainActivity again = open(SettingMainActivity.class, null);
        assertEquals(View.GONE, again.findViewById(R.id.lsm_frame_mask).getVisibility());
        click(again, R.id.enable_locker);
        assertFalse(LockerSettings.isLockerEnabled());
        click(again, R.id.settings_main_title);
        assertEquals(null, started());
    }

    @Test
    public void securityPickerNoneClearsTheLock() {
        // A saved PIN gives the None option a lock to clear.
        LockSecurityUtils.saveLockPin("1234");
        SettingPassWordActivity a = open(SettingPassWordActivity.class, null);
        click(a, R.id.btn_security_pattern);
        // The pattern button opens its screen but leaves the picker running; only None finishes
        // it.
        assertEquals(SettingPatternActivity.class.getName(), started());
        click(a, R.id.btn_security_none);
        assertEquals(LockSecurityUtils.LOCK_SECURITY_MODE_NONE, LockSecurityUtils.getLockSecurityMode());
        assertTrue(a.isFinishing());
    }

    /**
     * Each char indexes its key by c - '0', so '7' presses ids[7]; a non-digit char would index
     * out of range. The one-second idle lets delayed updates to the tips land.
     */
    private void keys(Activity a, String digits) {
        View pad = a.findViewById(R.id.set_pin_view);
        int[] ids = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
                R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9};
        for (char c : digits.toCharArray()) {
            pad.findViewById(ids[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pinSetup() {
        ActivityController<SettingPinActivity> screen = Robolectric.buildActivity(SettingPinActivity.class).setup();
        SettingPinActivity a = screen.get();
        // leaving the screen and coming back starts the entry anew
        keys(a, "12");
        // Pausing and resuming throws away the "12" already typed.
        screen.pause().resume();
        keys(a, "123");
        assertEquals(app.getString(R.string.lockpin_recording_incorrect), text(a, R.id.tv_set_pin_tips));
        assertFalse(a.findViewById(R.id.tv_right).isEnabled());
        // Nine digits are pressed but only eight stay ("12345678"), and the tip still reads as
        // incorrect.
        keys(a, "456789");
        assertEquals(app.getString(R.string.lockpin_recording_incorrect), text(a, R.id.tv_set_pin_tips));
        assertEquals("12345678", text(a, R.id.pin_code_try));
        click(a, R.id.clear_all_container);
        keys(a, "1234");
        // Next accepts a four-digit PIN and switches to the confirm step.
        click(a, R.id.tv_right);
        assertEquals(app.getString(R.string.lockpin_recording_confirm), text(a, R.id.tv_set_pin_tips));
        keys(a, "1235");
        assertEquals(app.getString(R.string.lockpin_recording_mismatch), text(a, R.id.tv_set_pin_tips));
        // A matching confirmation stores the PIN, finishes the screen and opens settings.
        keys(a, "1234");
        assertTrue(a.isFinishing());
        assertEquals(SettingMainActivity.class.getName(), started());
        assertEquals(LockSecurityUtils.LOCK_SECURITY_MODE_PIN, LockSecurityUtils.getLockSecurityMode());
        assertTrue(LockPinUtils.checkLockPin("1234"));
        assertFalse(LockPinUtils.checkLockPin("1235"));
    }

    /** Draws through the cells, numbered 0..8 row by row. */
    private void draw(LockPatternView v, int... cells) {
        // Runs cells.length + 1 times: DOWN on the first cell, MOVE through the rest, then UP
        // repeated on the last cell, where Math.min clamps the index. Each cell is hit at its
        // centre: cell 5 is column 2, row 1, giving x = 5/6 of the width and y = 3/6 of the
        // height.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int c = cells[Math.min(i, cells.length - 1)];
            float x = v.getWidth() * (c % 3 * 2 + 1) / 6f;
            float y = v.getHeight() * (c / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void patternSetup() {
        SettingPatternActivity a = open(SettingPatternActivity.class, null);
        LockPatternView v = (LockPatternView) a.findViewById(R.id.set_pattern_view);
        // A non-zero width shows layout has run, so the computed coordinates land on real cells.
        assertTrue(v.getWidth() > 0);
        draw(v, 0, 1, 2);
        assertEquals(app.getString(R.string.lockpattern_recording_incorrect_too_short), text(a, R.id.tv_set_pattern_tips));
        // Four cells are enough to enable Next; three drew the too-short tip.
        draw(v, 0, 1, 2, 5);
        assertTrue(a.findViewById(R.id.tv_right).isEnabled());
        click(a, R.id.tv_right);
        // A different confirmation shape is rejected and the screen stays open.
        draw(v, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.lockpattern_need_to_unlock_wrong), text(a, R.id.tv_set_pattern_tips));
        draw(v, 0, 1, 2, 5);
        assertTrue(a.isFinishing());
        assertEquals(LockSecurityUtils.LOCK_SECURITY_MODE_PATTERN, LockSecurityUtils.getLockSecurityMode());
        // Cell.of takes row then column, so cell 5 from draw is Cell.of(1, 2).
        assertTrue(LockPatternUtils.checkLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(0, 1), LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2))));
        assertFalse(LockPatternUtils.checkLockPattern(Arrays.asList(LockPatternView.Cell.of(0, 0),
                LockPatternView.Cell.of(1, 0), LockPatternView.Cell.of(2, 0), LockPatternView.Cell.of(2, 1))));
    }

    @Test
    public void weatherUnitToggle() {
        SettingWeatherActivity a = open(SettingWeatherActivity.class, null);
        // The drawable's source resource tells which unit image is shown.
        int before = shadowOf(((android.widget.ImageView) a.findViewById(R.id.unit_status)).getDrawable()).getCreatedFromResId();
        assertEquals(R.drawable.weather_unit_toggle_centigrade_on, before);
        click(a, R.id.btn_unit_toggle);
        assertEquals(WeatherSettings.TEMPERATURE_UNIT.fahrenheit, WeatherSettings.getInstance().getTemperatureUnit());
        assertTrue(WeatherSettings.getInstance().hasSetTemperatureUnitFromUser());
        assertEquals(R.drawable.weather_unit_toggle_fahrenheit_on,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.unit_status)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void weatherLocation() {
        // This extra makes a completed exit start LockActivity.
        Intent fromLocker = new Intent().putExtra(SettingLocationActivity.IS_NEED_BACK_TO_LOCKER, true);
        SettingLocationActivity a = open(SettingLocationActivity.class, fromLocker);
        // back with no city: the skip dialog
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.simple_dialog_container).getVisibility());
        // The right button only closes the skip dialog; the screen stays open.
        click(a, R.id.right_btn);
        assertEquals(View.GONE, a.findViewById(R.id.simple_dialog_container).getVisibility());
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.edit_location)).setText("Lo");
        ListView list = (ListView) a.findViewById(R.id.smart_location_list);
        // Suggestions for "Lo" arrive asynchronously from the stub server, so the wait covers both
        // the list appearing and it filling.
        MainLooper.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertEquals("London", WeatherSettings.getInstance().getCurrentLocation().getName());
        // Picking London leaves the unit at centigrade.
        assertEquals(WeatherSettings.TEMPERATURE_UNIT.centigrade, WeatherSettings.getInstance().getTemperatureUnit());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(LockActivity.class.getName(), started());

        // skip: no city, the dialog's skip leaves and marks weather skipped
        WeatherSettings.getInstance().setCurrentLocation(null);
        // With the city cleared, back shows the dialog again, and its left button records the skip
        // and leaves.
        SettingLocationActivity b = open(SettingLocationActivity.class, fromLocker);
        b.onBackPressed();
        click(b, R.id.left_btn);
        assertTrue(WeatherSettings.getInstance().hasSkippedWeather());
        assertTrue(b.isFinishing());
    }
}
