/*
 * Exercises TopAppActivity between SdkSetup.start and stop. A launcher with a registered
 * NewMarkStateListener shows the new mark, and a TopApp button click hides it. The options menu
 * leads to the toggle dialog, and a user-present broadcast then posts the notification whose tap
 * reloads the page. The Back key first returns a second-level page to its categories.
 */
package com.service.promotion.ui.topapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.activity.InstructionActivity;
import com.mobile.onelocker.ad.PSSCenter;
import com.mobile.screen.locker.R;
import com.service.promotion.business.impl.topapp.SdcardAdStore;
import com.service.promotion.model.topapps.listener.NewMarkStateListener;
import com.service.promotion.service.PSServicesHelper;
import com.service.promotion.SdkSetup;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The TopApp page: opened by the host's TopApp button and by the TopApp notification; its menu and Back key. */
@RunWith(AppProcessRunner.class)
public class TopAppScreenTest {
    /**
     * The page URL with itemid as a %d slot: 0 when opened from the button, 11 when opened from
     * the notification.
     */
    private static final String PAGE = "http://www.promo-open.example/topapp.aspx?currentpn=com.mobile.screen.locker&itemid=%d&theme=red";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdkSetup.start(true);
    }

    @After
    public void tearDown() {
        SdkSetup.stop();
    }

    @Test
    public void topAppButtonWithTheNewMarkClearsTheMarkAndOpensThePage() {
        final List<String> marks = new ArrayList<String>();
        NewMarkStateListener host = new NewMarkStateListener() {
            public void showNewMark() { marks.add("show"); }
            public void hideNewMark() { marks.add("hide"); }
        };
        // The listener is registered through a static method, so it is removed in finally; without
        // that, later tests would still receive marks.
        PSServicesHelper.addNewMarkStateListener(host);
        try {
            Activity launcher = Robolectric.buildActivity(InstructionActivity.class).setup().get();
            // Idling runs the launch work posted to the main looper before the marks are read.
            idle();
            assertEquals("show", marks.get(marks.size() - 1)); // the synced across promote spec asks for it

            // 'red' becomes the theme parameter of the page URL expected below.
            PSSCenter.handleTopAppClick(launcher, "red", true);
            idle();
            assertEquals("hide", marks.get(marks.size() - 1));
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(TopAppActivity.ACTION_FROM_INNER_TOPAPP_BTN, page.getAction());
            assertEquals(String.format(PAGE, 0), page.getDataString());
            // GoogleAnalyticsTracker.HITS is read as text, so a hit is found by its name framed in
            // pipes.
            assertTrue(GoogleAnalyticsTracker.HITS.toString().contains("|InApp_Top_App_New_Clicked|"));
        } finally {
            PSServicesHelper.removeNewMarkStateListener(host);
        }
    }

    @Test
    public void settingsMenuTurnsOnTheNotificationWhoseTapOpensItsPage() {
        ActivityController<TopAppActivity> page = Robolectric.buildActivity(TopAppActivity.class,
                new Intent(TopAppActivity.ACTION_FROM_INNER_TOPAPP_BTN, Uri.parse(String.format(PAGE, 0)))).setup();
        RoboMenu menu = new RoboMenu(page.get());
        // The menu is created and opened by hand; onMenuOpened shows it as a dialog holding a
        // ListView, which is why the latest dialog is searched.
        page.get().onCreateOptionsMenu(menu);
        page.get().onMenuOpened(Window.FEATURE_OPTIONS_PANEL, menu);
        Dialog menuDialog = ShadowDialog.getLatestDialog();
        ListView items = (ListView) ((ViewGroup) menuDialog.findViewById(android.R.id.content)).getChildAt(0);
        // The Settings entry is found by its label rather than by a fixed position.
        int settings = 0;
        while (!app.getString(R.string.promotion_menu_setting).equals(String.valueOf(items.getItemAtPosition(settings)))) {
            settings++;
        }
        items.performItemClick(null, settings, settings);
        // The click starts ToggleDialogActivity, built here from that intent; tapping its content
        // layout turns the notification on and makes this app its first owner.
        Activity toggle = Robolectric.buildActivity(ToggleDialogActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        toggle.findViewById(R.id.PromotionToggleDialogContentLayout).performClick();
        assertTrue(SdcardAdStore.isFirstOneEnableNotification(app));

        // The user-present broadcast posts the notification, with id 1.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        // The notification's PendingIntent holds the intent a tap would send; giving it to the
        // running page as a new intent loads item 11.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(TopAppActivity.ACTION_FROM_NOTIFICATION, tap.getAction());
        page.newIntent(tap);
        assertEquals(String.format(PAGE, 11), shadowOf(webView(page.get())).getLastLoadedUrl());
        assertTrue(GoogleAnalyticsTracker.HITS.toString().contains("|Notification_Clicked-"));
    }

    @Test
    public void backInASecondLevelPageReturnsToTheCategoriesFirst() throws Exception {
        TopAppActivity page = Robolectric.buildActivity(TopAppActivity.class,
                new Intent(TopAppActivity.ACTION_FROM_INNER_TOPAPP_BTN, Uri.parse(String.format(PAGE, 0)))).setup().get();
        // The page's JavaScript bridge is fetched and called by reflection, as the web page would
        // when a category opens.
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("TopAppJavaScriptInterface");
        java.lang.reflect.Method click = bridge.getClass().getMethod("clickCategoryItem");
        click.setAccessible(true);
        click.invoke(bridge); // the page reports a category opened

        // The first Back loads switchTabs('category') into the WebView and keeps the page open;
        // the second Back, from the category list, finishes it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:switchTabs('category')", shadowOf(webView(page)).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    private static WebView webView(Activity page) {
        return (WebView) page.findViewById(R.id.TopAppsWebView);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
