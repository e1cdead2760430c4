/*
 * End-to-end lock screen tests driven through Host. Each test shows the locker by a screen-off/on
 * or boot broadcast, acts on the view tree held by the singleton LockerViewController, then checks
 * app state (settings, databases, slide mode) or the intents the app sent outside. holder() is
 * read anew at each use, so every step sees whatever holder the controller has at that moment.
 * setUp pumps once, so anything started while the application was created is running before the
 * test acts.
 */
package com.mobile.onelocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.mimeren.app.track.service.AppStatisticsService;
import com.mimeren.app.track.track.TrackDB;
import com.mobile.onelocker.activity.LockActivity;
import com.mobile.onelocker.db.CustomAppDB;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.SlideListFactoryImpl;
import com.mobile.onelocker.manager.SlideManager;
import com.mobile.onelocker.model.ISpeedDialSite;
import com.mobile.onelocker.monitor.applist.AutoAppList;
import com.mobile.onelocker.setting.SettingMainActivity;
import com.mobile.onelocker.widget.LockerHolder;
import com.mobile.screen.locker.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The lock screen from screen off to its layers, through the manifest's components. */
@RunWith(AppProcessRunner.class)
public class LockScreenJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LockerViewController controller = LockerViewController.getInstance();
    private Host host;

    @Before
    public void setUp() {
        // Pumps first so work queued at application start is done before the test's own steps.
        host = new Host().pump();
    }

    private LockerHolder holder() {
        return controller.getLockerHolder();
    }

    @Test
    public void screenOffLocksOnlyWhenEnabled() {
        // Disabled first: screen off and on must then leave the locker hidden, showing that the
        // broadcast path checks the setting.
        LockerSettings.enableLocker(false);
        host.screenOffAndOn();
        assertFalse(controller.isLockerShown());

        LockerSettings.enableLocker(true);
        host.screenOffAndOn();
        assertTrue(controller.isLockerShown());
        // The locker is hosted by the same LockActivity instance that Host started, not by a
        // second one.
        assertSame(host.activity(LockActivity.class), controller.getLockActivity());
        // Attached and shown means the holder is really in a window and visible, not only built.
        assertTrue(holder().isAttachedToWindow());
        assertNotNull(holder().getLockerView());
        assertTrue(holder().getLockerView().isShown());
    }

    /**
     * A fixed 360x640 dp screen gives the popup-menu bounds check below a known height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void popupMenuItemsOpenTheirScreens() {
        // Three launchable packages, each announced with PACKAGE_ADDED so the app learns of them.
        ComponentName a = host.install("com.example.mail");
        ComponentName b = host.install("com.example.maps");
        ComponentName c = host.install("com.example.music");
        // Descending counts 3, 2, 1 for a, b, c; the list saved by the editor is later expected to
        // start with a, b, c in that order.
        AppStatisticsService.updateFrequency(app, a, 3, true);
        AppStatisticsService.updateFrequency(app, b, 2, true);
        AppStatisticsService.updateFrequency(app, c, 1, true);
        // Waits until all three are in the automatic app list before the locker is shown.
        MainLooper.until(() -> AutoAppList.getInstance().getAppList().containsAll(List.of(a, b, c)));
        LockerSettings.enableLocker(true);
        host.screenOffAndOn();

        // app list editor: the first time a guide covers it (any key closes); Done saves the list
        host.tap(holder(), R.id.setting_icon);
        // Every popup item must lie fully inside the root height: top at or below 0 and bottom no
        // lower than the screen height.
        int screen = holder().getRootView().getHeight();
        for (int id : new int[] {R.id.custom, R.id.settings, R.id.wallpaper_settings, R.id.notification}) {
            int[] at = new int[2];
            holder().findViewById(id).getLocationInWindow(at);
            assertTrue(at[1] >= 0 && at[1] + holder().findViewById(id).getHeight() <= screen);
        }
        host.tap(holder(), R.id.custom);
        assertNotNull(holder().findViewById(R.id.custom_applist_show_gridview));
        assertNotNull(holder().findViewById(R.id.app_list_guide_2_icon));
        // Back counts as the "any key" here: it closes the guide and leaves the editor open.
        back();
        assertNull(holder().findViewById(R.id.app_list_guide_2_icon));
        host.tap(holder(), R.id.custom_done);
        // Done saves the list and switches the slide bar to custom mode. Only the first three
        // entries are compared, since the saved list may hold more.
        assertEquals(List.of(a, b, c), CustomAppDB.queryCustomApp().subList(0, 3));
        assertEquals(SlideListFactoryImpl.MODE.CUSTOM, SlideManager.getInstance().getCurrentMode());
        assertNull(holder().findViewById(R.id.custom_applist_show_gridview));

        // notification settings: a tapped app is monitored
        host.tap(holder(), R.id.setting_icon);
        host.tap(holder(), R.id.notification);
        ListView list = (ListView) holder().findViewById(R.id.app_listview);
        // The adapter is filled later; the test waits until it has at least one row.
        MainLooper.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Measuring and laying out at a fixed 720x4000 px creates the row views, so getChildAt(0)
        // below has a view to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 4000);
        String pkg = ((com.mobile.onelocker.notification.model.AppItemInfo) list.getAdapter().getItem(0)).getPkgName();
        // The click toggles selection, so the check compares against the earlier state rather than
        // a fixed value.
        boolean before = CustomAppDB.isAppSelected(pkg);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(!before, CustomAppDB.isAppSelected(pkg));

        // without notification access the first back shows the guide, the second closes
        back();
        // The guide is the enable_notification view turning visible.
        assertEquals(View.VISIBLE, holder().findViewById(R.id.enable_notification).getVisibility());
        back();
        // The second back closes the notification screen entirely, so its list is gone from the
        // holder.
        assertNull(holder().findViewById(R.id.app_listview));

        // wallpaper item opens the wallpaper settings; back closes them
        host.tap(holder(), R.id.setting_icon);
        host.tap(holder(), R.id.wallpaper_settings);
        assertNotNull(holder().findViewById(R.id.wallpaper_settings_root));
        back();

        // settings item opens the settings screen
        host.tap(holder(), R.id.setting_icon);
        host.tap(holder(), R.id.settings);
        // SettingMainActivity is in the com.mobile. package, so Host runs it instead of recording
        // it; the popup menu is closed afterwards.
        assertNotNull(host.activity(SettingMainActivity.class));
        assertNull(holder().findViewById(R.id.custom));
    }

    private void back() {
        // A full key press, down then up, so back handling that acts on either event is reached.
        holder().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        holder().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs what the key press posted or started.
        host.pump();
    }

    @Test
    public void searchOpensTypedAddressOrKeywordInBrowser() {
        LockerSettings.enableLocker(true);
        // Each search that opens the browser hides the locker, which is why openSearch shows it
        // anew every time.
        openSearch();
        Intent browser = search("example.com/page");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://example.com/page"));
        assertFalse(controller.isLockerShown());

        // a speed-dial site added through the plus tile shows before it
        GridView grid = openSearch();
        // The plus tile is the grid's last item; after the add, the new site takes that position
        // and the plus moves one further.
        int plus = grid.getAdapter().getCount() - 1;
        // getView builds the tile from the adapter, so its click listener runs without the grid
        // being laid out.
        grid.getAdapter().getView(plus, null, grid).performClick();
        View form = holder().findViewById(R.id.add_layout);
        ((EditText) form.findViewById(R.id.web)).setText("news.example.org");
        ((EditText) form.findViewById(R.id.name)).setText("Example news");
        // right_btn confirms the add form.
        host.tap(holder(), R.id.right_btn);
        assertEquals("Example news", ((ISpeedDialSite) grid.getAdapter().getItem(plus)).getTitle());

        // A single word without a dot is searched as a keyword, typed into the layer that is still
        // open.
        browser = search("weather");
        assertTrue(browser.getDataString(), browser.getDataString().contains("weather"));

        // words with a space are searched whole; a built-in tile opens its site over http
        openSearch();
        // The space reaches the query encoded as +, so "hello world" becomes q=hello+world.
        assertTrue(search("hello world").getDataString().endsWith("q=hello+world"));
        openSearch(); // signs in a word reach the search engine as typed
        assertTrue(search("c++").getDataString().endsWith("q=c%2B%2B"));
        GridView tiles = openSearch();
        // Tile 0 is a built-in site; its click starts a browser intent that the pump below
        // collects.
        tiles.getAdapter().getView(0, null, tiles).performClick();
        host.pump();
        // The last outside intent is the one this click caused.
        browser = host.outside.get(host.outside.size() - 1);
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://www."));
    }

    /** Shows the lock screen anew and opens its search layer; its speed-dial grid, filled and tappable. */
    private GridView openSearch() {
        // Screen off and on first, since an earlier search leaves the locker hidden.
        host.screenOffAndOn();
        host.tap(holder(), R.id.search_pane);
        GridView grid = (GridView) holder().findViewById(R.id.gridview);
        // After the adapter arrives, 600 ms pass so a tile click that follows is not dropped as a
        // too-fast tap.
        MainLooper.until(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return grid;
    }

    /** Types into the open search layer and sends it; the intent that the app started. */
    private Intent search(String typed) {
        EditText field = (EditText) holder().findViewById(R.id.edit_search);
        field.setText(typed);
        // IME_ACTION_GO sends the text as the keyboard's Go key would.
        field.onEditorAction(EditorInfo.IME_ACTION_GO);
        host.pump();
        // Takes the last outside intent: if the search started nothing, this is an older intent,
        // or an IndexOutOfBoundsException on an empty list.
        return host.outside.get(host.outside.size() - 1);
    }

    @Test
    public void appUseIsCountedForTheSmartListUntilThePackageIsRemoved() {
        ComponentName cn = host.install("com.example.game");
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.example.game", "com.example.game.Level");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // With the game's activity on top of the task list, the screen-on broadcast is expected to
        // get the package into the automatic list.
        shadowOf(am).setTasks(List.of(top));
        host.broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        MainLooper.until(() -> AutoAppList.getInstance().getAppList().contains(cn));

        // Also put in the custom list, so both the replacing removal and the real removal can be
        // checked against it.
        CustomAppDB.setCustomApp(new ArrayList<>(List.of(cn)));
        // an update sends the removal with EXTRA_REPLACING; the app stays, and so does its data
        host.broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        assertTrue(CustomAppDB.queryCustomApp().contains(cn));
        // A real removal, without EXTRA_REPLACING, deletes its usage rows from TrackDB and drops
        // it from the custom list.
        host.broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        // try-with-resources closes the cursor after the count is read.
        try (Cursor c = TrackDB.selectAppStatistics(app, cn)) {
            assertEquals(0, c.getCount());
        }
        assertFalse(CustomAppDB.queryCustomApp().contains(cn));
    }

    @Test
    public void bootShowsLockerAndUnlockKeepsKeyguardOff() {
        LockerSettings.enableLocker(true);
        // Boot alone shows the locker when it is enabled, without any screen-off.
        host.broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(controller.isLockerShown());
        // The locker is hidden directly, then USER_PRESENT is sent.
        controller.hideLocker();
        host.broadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Expects a service start with this package-prefixed action; Host records the action of
        // every service it starts.
        assertTrue(host.serviceActions.contains(app.getPackageName() + ".action.DISABLE_KEY_GUARD_FORCE"));
    }
}
