/*
 * Shows NormalQuitDialog and GameQuitDialog on a plain activity and clicks their buttons. A
 * dynamic proxy records every host listener call. For the normal dialog, one ad with a cached
 * picture is stored, and the test follows the per-ad counters in QuitPromotePreferenceHelper until
 * the ad is disabled. The game dialog runs with no ad and hands its clicks to the host listener,
 * or to TopAppActivity when there is no listener.
 */
package com.service.promotion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.mobile.onelocker.AppProcessRunner;
import com.mobile.stubserver.StubServer;
import com.service.promotion.R;
import com.service.promotion.business.impl.pref.QuitPromotePreferenceHelper;
import com.service.promotion.business.impl.quitpromote.QuitPromoteAdStore;
import com.service.promotion.business.impl.quitpromote.SdcardQuitPromoteAdStore;
import com.service.promotion.ui.quitpromote.GameQuitDialog;
import com.service.promotion.ui.quitpromote.NormalQuitDialog;
import com.service.promotion.ui.quitpromote.QuitDialog;
import com.service.promotion.ui.quitpromote.QuitDialogClickListener;
import com.service.promotion.ui.topapp.TopAppActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The quit dialogs a host shows: buttons, the ad picture or the default one, the ad counters. */
@RunWith(AppProcessRunner.class)
public class QuitDialogTest {
    private static final String IMAGE_URL = "http://www.promo-open.example/images/quit_ad.png";
    private static final int AD_ID = 7;

    private Application app;
    private Activity activity;
    private final List<String> clicks = new ArrayList<String>();
    /**
     * Each call on the host listener is recorded by method name and answered with null. JUnit
     * makes a new test object for each test method, so clicks starts empty in both tests.
     */
    private final QuitDialogClickListener listener = (QuitDialogClickListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[] {QuitDialogClickListener.class},
            (proxy, method, args) -> {
                clicks.add(method.getName());
                return null;
            });

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Preferences are cleared so the per-ad counters start at zero in every test.
        QuitPromotePreferenceHelper.clear(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void normalDialogShowsTheAdAndCountsClicksUntilTheAdIsDropped() throws Exception {
        SdcardQuitPromoteAdStore.confirmDir();
        // The picture is copied to the cache path built from the URL's hashCode plus .png, and the
        // dialog loads the ad image from that path.
        Files.copy(StubServer.data("promotion/images/quit_ad.png").toPath(),
                new File(SdcardQuitPromoteAdStore.getDirPathForCacheFile() + IMAGE_URL.hashCode() + ".png").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        // ignore_times 2 is the number of ignores after which the ad is dropped, as the rest of
        // this test shows.
        JSONObject ad = new JSONObject().put("id", AD_ID).put("label", "Game").put("priority", 1)
                .put("promote_package_name", "com.example.game").put("media_type", 1).put("media_content", IMAGE_URL)
                .put("market_url", "market://details?id=com.example.game").put("ignore_times", 2);
        String group = new JSONObject().put("id", 1).put("expired_type", 1).put("expired_time", 864000000000L)
                .put("promote_group", new JSONArray().put(ad).toString()).toString();
        assertTrue(new QuitPromoteAdStore().upgradeAdSpec(app,
                new JSONObject().put("qp_enable", 1).put("qp_version", 3).put("spec_qp", group).toString()));

        QuitDialog dialog = show(new NormalQuitDialog(activity, adapter(NormalQuitDialog.NormalQuitDialogResourceAdapter.class), listener));
        // A BitmapDrawable background shows that the cached picture was loaded instead of the
        // default resource.
        assertTrue(dialog.findViewById(R.id.quit_promote_ads_static_iamge).getBackground() instanceof BitmapDrawable);
        // The middle button opens the ad's market_url and counts one click without install;
        // click() also checks that the dialog closed.
        click(dialog, R.id.quit_promote_middle_btn);
        assertEquals(1, QuitPromotePreferenceHelper.getCurrentClickNotInstallTimes(app, AD_ID));
        assertEquals("market://details?id=com.example.game", shadowOf(app).getNextStartedActivity().getDataString());

        dialog = show(new NormalQuitDialog(activity, adapter(NormalQuitDialog.NormalQuitDialogResourceAdapter.class), listener));
        // Tapping the picture counts the same way as the middle button.
        click(dialog, R.id.quit_promote_ads_static_iamge);
        assertEquals(2, QuitPromotePreferenceHelper.getCurrentClickNotInstallTimes(app, AD_ID));

        dialog = show(new NormalQuitDialog(activity, adapter(NormalQuitDialog.NormalQuitDialogResourceAdapter.class), listener));
        // The left button counts one ignore and is passed on to the host listener.
        click(dialog, R.id.quit_promote_left_btn);
        assertEquals(1, QuitPromotePreferenceHelper.getCurrentIgnoreTimes(app, AD_ID));
        dialog = show(new NormalQuitDialog(activity, adapter(NormalQuitDialog.NormalQuitDialogResourceAdapter.class), listener));
        // Once the main looper handles the cancel, the ad with one recorded ignore is disabled.
        // Neither the cancel nor the middle and picture clicks reached the host listener.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(QuitPromotePreferenceHelper.isAdsEnable(app, AD_ID));
        assertEquals("[onLeftBtnClick]", clicks.toString());

        // the ad ignored twice is dropped: the default picture instead
        dialog = show(new NormalQuitDialog(activity, adapter(NormalQuitDialog.NormalQuitDialogResourceAdapter.class), listener));
        assertDefaultPicture(dialog);
    }

    @Test
    public void gameDialogWithoutAdShowsTheDefaultPictureAndHandsClicksToTheHost() {
        // Nothing stores a quit spec in this test, and the adapter's default picture is shown.
        QuitDialog dialog = show(new GameQuitDialog(activity, adapter(GameQuitDialog.GameQuitDialogResouceAdapter.class), listener));
        assertDefaultPicture(dialog);
        // Each click closes the dialog, so a new dialog is shown for every button.
        click(dialog, R.id.quit_promote_middle_btn);
        click(show(new GameQuitDialog(activity, adapter(GameQuitDialog.GameQuitDialogResouceAdapter.class), listener)),
                R.id.quit_promote_ads_static_iamge);
        click(show(new GameQuitDialog(activity, adapter(GameQuitDialog.GameQuitDialogResouceAdapter.class), listener)),
                R.id.quit_promote_right_btn);
        // The game dialog forwards the middle, picture and right buttons to the host's reserve and
        // right-button callbacks, in click order.
        assertEquals("[onMiddleReserveClick, onCenterAdsReserveClick, onRightBtnClick]", clicks.toString());

        // no host listener: the right button opens the TopApp page
        click(show(new GameQuitDialog(activity, adapter(GameQuitDialog.GameQuitDialogResouceAdapter.class), null)),
                R.id.quit_promote_right_btn);
        assertEquals(TopAppActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static QuitDialog show(QuitDialog dialog) {
        dialog.show();
        // Idling the main looper runs the dialog's posted work before the test looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void click(QuitDialog dialog, int id) {
        View view = dialog.findViewById(id);
        // performClick returns true only when a click listener ran, so the two asserts together
        // show that the button was wired and closed the dialog.
        assertTrue(view.performClick());
        assertFalse(dialog.isShowing());
    }

    private static void assertDefaultPicture(QuitDialog dialog) {
        View ad = dialog.findViewById(R.id.quit_promote_ads_static_iamge);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The default picture is recognised by the resource id its background drawable was created
        // from.
        assertEquals(com.mobile.screen.locker.R.drawable.ps_quit_promote_default_ad, shadowOf(ad.getBackground()).getCreatedFromResId());
    }

    /** A resource adapter with the layout's looks, cancelable, and the app's default picture. */
    @SuppressWarnings("unchecked")
    private static <T> T adapter(Class<T> type) {
        // getDefaultAdResourceId gives the default drawable, every boolean method true, every int
        // method 0, and any other method, Strings included, null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) ->
                method.getName().equals("getDefaultAdResourceId") ? com.mobile.screen.locker.R.drawable.ps_quit_promote_default_ad
                        : method.getReturnType() == boolean.class ? Boolean.TRUE
                        : method.getReturnType() == int.class ? Integer.valueOf(0) : null);
    }
}
