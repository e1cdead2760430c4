/*
 * Checks small utility rules with concrete inputs: clock strings and the hour bucket across every
 * hour of the day, hit tests on a translated view, great-circle distance, and file rename with and
 * without replace. It also covers dropping an app into the paged app list, and LockPatternHelper
 * running an action directly or through an EventBus unlock event. Tests that change JVM defaults
 * or register with EventBus undo it in finally blocks.
 */
package com.mobile.onelocker.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Point;
import android.view.View;

import com.mobile.onelocker.custom_applist.PageManager;
import com.mobile.onelocker.event.OpenLockPatternPanelEvent;
import com.mobile.onelocker.model.AbsSlidable;
import com.mobile.onelocker.model.AppScore;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Holds the last OpenLockPatternPanelEvent posted while this object is registered; it is null
     * until one arrives.
     */
    private OpenLockPatternPanelEvent mEvent;

    /**
     * EventBus delivers to a registered subscriber's public onEvent methods, matched by parameter
     * type.
     */
    public void onEvent(OpenLockPatternPanelEvent event) {
        mEvent = event;
    }

    @Test
    public void clockStringsAndHourBucketFollowTheLocalHour() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // The US locale makes the marker come out as "AM" or "PM".
        Locale.setDefault(Locale.US);
        try {
            // One zone per hour offset, so every hour of the day (0 and 12 included) is seen.
            for (int offset = -12; offset < 12; offset++) {
                // Offset -3 gives "GMT-3", for example. The 24 offsets move the local hour through
                // all 24 values.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
                String t24;
                String t12;
                int grad;
                String ampm;
                do {
                    t24 = DateUtil.get24TimeString();
                    t12 = DateUtil.get12TimeString();
                    grad = DateUtil.getCurrentTimeGrad();
                    ampm = DateUtil.getAMPM(RuntimeEnvironment.getApplication());
                } while (!t24.equals(DateUtil.get24TimeString())); // minute changed meanwhile
                assertTrue(t24, t24.matches("\\d\\d:\\d\\d"));
                int hour = Integer.parseInt(t24.substring(0, 2));
                assertEquals(hour, grad);
                // The 12-hour form drops the leading zero and maps hours 0 and 12 to 12: "00:05"
                // gives "12:05" and "13:40" gives "1:40".
                assertEquals((hour % 12 == 0 ? 12 : hour % 12) + t24.substring(2), t12);
                assertEquals(hour < 12 ? "AM" : "PM", ampm);
            }
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void hitTestsUseTheViewBoxInItsParent() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(100, 200, 150, 260);
        view.setTranslationX(10);
        // The box spans 100..150 by 200..260 and is moved right by 10, so the centre is x
        // 100+10+25 = 135, y 200+30 = 230. The four-number form takes x, y, width and height:
        // 10+25 and 0+30.
        assertEquals(new Point(135, 230), LocationUtil.getCenterPointLocation(view));
        assertEquals(new Point(35, 30), LocationUtil.getCenterPointLocation(10, 0, 50, 60));
        // With the translation the box covers x 110 to 160 and y 200 to 260. Left and top edges
        // count; right and bottom edges do not.
        assertTrue(LocationUtil.isPointInTheView(new Point(110, 200), view));
        assertTrue(LocationUtil.isPointInTheView(new Point(159, 259), view));
        assertFalse(LocationUtil.isPointInTheView(new Point(109, 230), view));
        assertFalse(LocationUtil.isPointInTheView(new Point(160, 230), view));
        assertFalse(LocationUtil.isPointInTheView(new Point(130, 260), view));
        assertFalse(LocationUtil.isPointInTheView(new Point(130, 230), null));

        // The comparison is strictly greater, so equal positions do not count.
        assertTrue(LocationUtil.isPositionXCrossFadeOutPosition(75.5f, 75f));
        assertFalse(LocationUtil.isPositionXCrossFadeOutPosition(75f, 75f));
        // For a view moved by 10, a limit of 9 passes and a limit of 10 does not.
        assertTrue(LocationUtil.isViewCrossFadeOutPosition(view, 9));
        assertFalse(LocationUtil.isViewCrossFadeOutPosition(view, 10));
        assertFalse(LocationUtil.isViewCrossFadeOutPosition(null, 0));
    }

    @Test
    public void gps2mIsTheGreatCircleDistance() {
        assertEquals(0, MathUtil.gps2m(48.1, 11.5, 48.1, 11.5), 1e-6);
        // One degree along a meridian at the equator is about 111319.5 m. Going from 179.5 to
        // -179.5 across the antimeridian is also one degree, not 359.
        assertEquals(111319.5, MathUtil.gps2m(0, 0, 1, 0), 1);
        assertEquals(111319.5, MathUtil.gps2m(0, 179.5, 0, -179.5), 1);
        // At latitude 60 a degree of longitude shrinks by cos 60 = 0.5, to about 55659 m.
        assertEquals(55659, MathUtil.gps2m(60, 10, 60, 11), 5);
    }

    @Test
    public void renameToReplacesTheTargetOnlyWhenAskedTo() throws Exception {
        File from = tmp.newFile("from");
        File to = tmp.newFile("to");
        Files.write(from.toPath(), "new".getBytes());
        Files.write(to.toPath(), "old".getBytes());
        // Without the replace flag an existing target is kept, the call returns false and the
        // source stays.
        assertFalse(FileUtil.renameTo(from.getPath(), to.getPath(), false));
        assertEquals("old", new String(Files.readAllBytes(to.toPath())));
        assertTrue(from.exists());

        assertTrue(FileUtil.renameTo(from.getPath(), to.getPath(), true));
        assertEquals("new", new String(Files.readAllBytes(to.toPath())));
        assertFalse(FileUtil.fileExist(from.getPath()));

        // The source is gone now, so even with replace the call fails and leaves the target as it
        // was.
        assertFalse(FileUtil.renameTo(from.getPath(), to.getPath(), true));
        assertEquals("new", new String(Files.readAllBytes(to.toPath())));
    }

    @Test
    public void appDroppedOnAnEmptySlotOfTheLastPageJoinsTheEndOfTheList() {
        ArrayList<AbsSlidable> apps = new ArrayList<AbsSlidable>();
        for (int i = 0; i < 8; i++) {
            apps.add(new AppScore(RuntimeEnvironment.getApplication(), new ComponentName("app" + i, "app" + i + ".Main")));
        }
        AbsSlidable dropped = apps.remove(7);
        // 7 apps fill a page and a slot; the last page's five other slots are empty
        ArrayList<AbsSlidable> pages = PageManager.fillEmptyItems(apps, false);
        // The result is two pages of six slots.
        assertEquals(12, pages.size());
        // Slot 10 is empty. The app lands at index 7, right after the seven real apps, and the
        // total stays 12.
        ArrayList<AbsSlidable> after = PageManager.addItem(pages, 10, dropped);
        assertSame(dropped, after.get(7));
        assertEquals(12, after.size());
    }

    @Test
    public void lockPatternHelperRunsAtOnceOnlyWithoutSecureLock() {
        final int[] runs = new int[1];
        Runnable action = new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        };
        // Registers so onEvent sees posts. It is unregistered in finally, so the default bus does
        // not keep this instance.
        EventBus.getDefault().register(this);
        try {
            // Without a secure lock, the action runs at once and nothing is posted.
            LockPatternHelper.execute(action, false, "tips");
            assertEquals(1, runs[0]);
            assertNull(mEvent);

            // With a secure lock, the action waits. The posted event resets the pattern panel,
            // carries the tips and runs the action from its success callback.
            LockPatternHelper.execute(action, true, "tips");
            assertEquals(1, runs[0]);
            assertNotNull(mEvent);
            assertTrue(mEvent.mResetLockPatternPanel);
            assertEquals("tips", mEvent.mUnlockTips);
            mEvent.mUnlockSuccessCallback.onUnlockSuccess();
            assertEquals(2, runs[0]);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
