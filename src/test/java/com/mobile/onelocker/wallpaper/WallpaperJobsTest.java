/*
 * Drives the wallpaper chooser on the shown lock screen through taps, list scrolling and activity
 * results, then checks what WallpaperManager reports as applied, blurred or listed. Each test
 * builds a Host, enables the locker and cycles the screen, so the lock screen is up. Most tests
 * share openChooser, cells, cell and apply, which repeat a tap until its effect appears because
 * early or too-fast taps are dropped. The gallery test adds a local content provider and sets the
 * running task list so the locker steps aside for the picker.
 */
package com.mobile.onelocker.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.onelocker.AppProcessRunner;
import com.mobile.onelocker.Host;
import com.mobile.onelocker.MainLooper;
import com.mobile.onelocker.activity.BridgeActivity;
import com.mobile.onelocker.manager.LockerSettings;
import com.mobile.onelocker.manager.LockerViewController;
import com.mobile.onelocker.manager.WallpaperManager;
import com.mobile.onelocker.notification.NotificationCenter;
import com.mobile.onelocker.notification.NotificationListener;
import com.mobile.onelocker.widget.LockerHolder;
import com.mobile.screen.locker.R;
import com.mobile.stubserver.StubServer;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The wallpaper chooser, opened from the lock screen's popup menu. Only the online job starts the
 * stand-in server.
 */
@RunWith(AppProcessRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These are app-wide singletons; the holder is read from the controller on every use.
     */
    private final LockerViewController controller = LockerViewController.getInstance();
    private final WallpaperManager wallpapers = WallpaperManager.getInstance(app);
    /**
     * A new Host is made in setUp for each test, after its first pump.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host().pump();
        LockerSettings.enableLocker(true);
        // Screen off then on shows the lock screen that every test starts from.
        host.screenOffAndOn();
    }

    @After
    public void tearDown() {
        // stop is called even in tests that never started the server.
        StubServer.stop();
    }

    private LockerHolder holder() {
        // The holder is read anew on each call rather than kept in a field.
        return controller.getLockerHolder();
    }

    private View openChooser() {
        // taps come at least 500 ms apart: the app ignores faster ones
        MainLooper.until(() -> {
            // The settings-icon click repeats with a pump until the popup offers the wallpaper
            // item.
            holder().findViewById(R.id.setting_icon).performClick();
            host.pump();
            return holder().findViewById(R.id.wallpaper_settings) != null;
        });
        // Opening the chooser adds wallpaper_settings_root into the holder.
        host.tap(holder(), R.id.wallpaper_settings);
        View chooser = holder().findViewById(R.id.wallpaper_settings_root);
        assertNotNull(chooser);
        return chooser;
    }

    /** The chooser's cells on screen once the list shows the given row. */
    private List<ThumbnailsView> cells(View chooser, int row) {
        ListView list = (ListView) chooser.findViewById(R.id.listview);
        // Scrolls first. The online test passes Integer.MAX_VALUE here to reach the end of the
        // list.
        list.setSelection(row);
        List<ThumbnailsView> cells = new ArrayList<>();
        // The list lays its rows out later, so the cells are gathered afresh each round until some
        // appear.
        MainLooper.until(() -> {
            cells.clear();
            collect(list, cells);
            return !cells.isEmpty();
        });
        return cells;
    }

    private static void collect(View view, List<ThumbnailsView> out) {
        // Walks depth-first in child order, so cells come out in screen order; a ThumbnailsView's
        // own children are not searched.
        if (view instanceof ThumbnailsView) {
            out.add((ThumbnailsView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private ThumbnailsView cell(View chooser, String title) {
        // Only the cells shown with row 0 selected are searched, and a missing title fails the
        // test.
        for (ThumbnailsView cell : cells(chooser, 0)) {
            if (title.equals(((TextView) cell.findViewById(R.id.title_name)).getText().toString())) {
                return cell;
            }
        }
        throw new AssertionError("no cell " + title);
    }

    /** Taps a cell (taps are ignored until its thumbnail has loaded) until the wallpaper is applied. */
    private void apply(ThumbnailsView cell, int type, View chooser) {
        View image = cell.findViewById(R.id.thumbnails_img);
        MainLooper.until(() -> {
            image.performClick();
            host.pump();
            // The tap is done only when the wallpaper type matches and the chooser has closed.
            return wallpapers.getWallpaperInfo().mType == type && !chooser.isShown();
        });
    }

    @Test
    public void desktopThenDefaultWallpaperAppliedFollowingTheTimeSlotAndBlurred() {
        View chooser = openChooser();
        // The gallery test shows the starting type is TYPE_DEFAULT, so applying desktop first
        // makes the later default pick a real change.
        apply(cell(chooser, app.getString(R.string.wallpaper_desktop)), Wallpaper.TYPE_DESKTOP, chooser);

        View again = openChooser();
        apply(cell(again, app.getString(R.string.wallpaper_default)), Wallpaper.TYPE_DEFAULT, again);
        // The applied default resource follows TimeManager's current time slot.
        assertEquals(wallpapers.getWallpaperResId(com.mobile.onelocker.manager.TimeManager
                .getInstance(app).getCurrentTimeSlot()), wallpapers.getCurrentWallpaperRes());
        // The blurred copy appears later, so the test waits for it.
        MainLooper.until(() -> wallpapers.getBlurWallpaper() != null);
    }

    @Test
    public void chooserCellsSitBetweenEqualSidePaddings() {
        View chooser = openChooser();
        List<ThumbnailsView> row = cells(chooser, 0);
        int width = ((View) row.get(0).getParent()).getWidth();
        // The left margin equals the list padding, and the right margin after the second cell
        // matches it within 1 px.
        assertEquals(app.getResources().getDimensionPixelSize(R.dimen.wallpaper_list_padding), row.get(0).getLeft());
        assertEquals(row.get(0).getLeft(), width - row.get(1).getRight(), 1);
        // Tapping the title closes the chooser.
        host.tap(chooser, R.id.title);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void closedChooserNoLongerListensToTheWallpaperList() throws Exception {
        View chooser = openChooser();
        host.tap(chooser, R.id.title);
        // Reads the provider's private list of weak listener references by reflection.
        Field listeners = WallpaperListProviderImpl.class.getDeclaredField("mWeakReferenceListeners");
        listeners.setAccessible(true);
        for (WeakReference<?> listener : (List<WeakReference<?>>) listeners.get(WallpaperListProviderImpl.getInstance())) {
            // An entry may be cleared or hold another listener, but it must never hold the closed
            // chooser.
            assertNotSame(chooser, listener.get());
        }
    }

    @Test
    public void notificationCentreAndSearchLayerShowTheBlurredWallpaper() {
        MainLooper.until(() -> wallpapers.getBlurWallpaper() != null);
        // The corner colour of the blurred bitmap, against which each layer below is compared.
        int blur = ((BitmapDrawable) wallpapers.getBlurWallpaper()).getBitmap().getPixel(0, 0);
        host.tap(holder(), R.id.search_pane);
        assertEquals(blur, pixel(holder().findViewById(R.id.search_root)));

        // The package is monitored and a notification is posted through the listener service, so
        // the centre has content.
        NotificationCenter.getInstance().addMonitorPackageName("com.example.chat");
        Notification n = new Notification.Builder(app).setContentTitle("Friend").setContentText("hi").build();
        Robolectric.setupService(NotificationListener.class).onNotificationPosted(new StatusBarNotification(
                "com.example.chat", "com.example.chat", 1, null, 0, 0, n, Process.myUserHandle(), null, 0));
        // After the screen cycle, 600 ms of idling comes before the stroke on the notification
        // icon that opens the centre.
        host.screenOffAndOn().idle(600).stroke(holder().findViewById(R.id.btn_notification_icon), 5, 5, 5, 5);
        // The notification list's grandparent is the centre's layer.
        assertEquals(blur, pixel((View) holder().findViewById(R.id.notification_list).getParent().getParent()));
        host.screenOffAndOn(); // closes the centre
    }

    /** The colour that a layer shows near its top, where it has no content. */
    private static int pixel(View layer) {
        // Draws the whole layer at its own size, then samples the middle column 4 px down.
        Bitmap bitmap = Bitmap.createBitmap(layer.getWidth(), layer.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, 4);
    }

    @Test
    public void onlineWallpaperIsListedDownloadedAndApplied() throws Exception {
        // Only this test starts the server, and tearDown stops it.
        StubServer.start(0);
        View chooser = openChooser();
        TextView toast = (TextView) chooser.findViewById(R.id.toast_text);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the footer tap only shows the no-internet toast; the saved
        // NetworkInfo is put back below.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.tap(chooser, R.id.xlistview_footer_content);
        assertEquals(app.getString(R.string.wallpaper_no_internet), toast.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(network);
        host.tap(chooser, R.id.xlistview_footer_content);
        // The fetched list names dusk.png, and the applied online wallpaper's id is that name
        // without ".png".
        MainLooper.until(() -> WallpaperListProviderImpl.getInstance().hasOnlineWallpaper());
        assertTrue(LockerSettings.getOnLineWallpaperList().contains("dusk.png"));
        ThumbnailsView online = null;
        // The online cell is the last one at the list's end, so the loop keeps the last cell seen.
        for (ThumbnailsView cell : cells(chooser, Integer.MAX_VALUE)) {
            online = cell;
        }
        apply(online, Wallpaper.TYPE_USED_ONLINE, chooser);
        assertEquals("dusk", wallpapers.getWallpaperInfo().mId);
    }

    private void onTop(ComponentName component) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = component;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(top));
        // Advances the main looper by 500 ms, so delayed work that reads the top task runs and
        // sees it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void appliesGalleryImagePickedThroughBridgeActivity() throws Exception {
        // The provider is registered under the gallery authority and answers getType for both
        // URIs.
        Robolectric.setupContentProvider(Gallery.class, "com.example.gallery");
        Uri video = Uri.parse("content://com.example.gallery/videos/3");
        Uri image = Uri.parse("content://com.example.gallery/pictures/7");
        // Only the picture URI gets content: the bytes of a PNG file.
        shadowOf(app.getContentResolver()).registerInputStream(image,
                new ByteArrayInputStream(Files.readAllBytes(Paths.get("stubs/data/wallpaper/lake.png"))));
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        host.added(gallery);
        View chooser = openChooser();

        // a video is refused with a toast: the chooser is back, still open
        pickInGallery(chooser, gallery, video);
        String refused = app.getString(R.string.video_wallpaper_not_supported);
        MainLooper.until(() -> {
            View back = holder().findViewById(R.id.wallpaper_settings_root);
            return back != null && back.isShown()
                    && refused.equals(((TextView) back.findViewById(R.id.toast_text)).getText().toString());
        });
        // A refused video leaves the default wallpaper in place.
        assertEquals(Wallpaper.TYPE_DEFAULT, wallpapers.getWallpaperInfo().mType);

        View again = holder().findViewById(R.id.wallpaper_settings_root);
        pickInGallery(again, gallery, image);
        // The picture is applied as a custom wallpaper and closes the chooser.
        MainLooper.until(() -> wallpapers.getWallpaperInfo().mType == Wallpaper.TYPE_CUSTOM && !again.isShown());
    }

    /** Taps "local wallpaper", the picker comes on top of the lock screen (the locker steps aside) and picks. */
    private void pickInGallery(View chooser, ComponentName gallery, Uri picked) {
        // The lock activity goes on top first and the gallery later, so the locker sees the picker
        // take over.
        onTop(new ComponentName(app, com.mobile.onelocker.activity.LockActivity.class));
        host.tap(chooser, R.id.local_wallpaper);
        Activity bridge = host.activity(BridgeActivity.class);
        // The last intent sent outside the app is the picker request.
        Intent pick = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        onTop(gallery);
        // The locker hides once the gallery is on top, before the result comes back.
        MainLooper.until(() -> !controller.isLockerShown());
        // The result returns to BridgeActivity with the picked URI as its data.
        shadowOf(bridge).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        host.pump();
    }

    /** The gallery's provider: it tells videos from pictures. */
    public static class Gallery extends ContentProvider {
        @Override
        public String getType(Uri uri) {
            // Paths under /videos/ are videos; any other path is a PNG picture.
            return uri.getPath().startsWith("/videos/") ? "video/mp4" : "image/png";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The other operations return empty results.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
