/*
 * Drives the app's components under Robolectric the way a device would: every public step
 * (broadcast, tap, stroke, clock advance) ends in pump, which drains the main looper and then the
 * queues of started services and activities. It repeats that until a round starts nothing.
 * Services and in-app activities are built once per class name and kept in maps, so later intents
 * reach the same instance through onStartCommand or newIntent. Intents aimed anywhere else collect
 * in outside for assertions. install and added are separate, so a test can register a package
 * without sending the package-added broadcast.
 */
package com.mobile.onelocker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device's part under Robolectric: runs the services and activities the app starts
 * (one live instance per class, as the manifest's singleTask/service semantics give) and keeps
 * every other started intent (browser, camera, other apps) for the test to look at.
 */
public final class Host {
    /**
     * The one application every helper acts on; its shadow holds the queues of started services
     * and activities that pump drains.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Keyed by class name. An entry stays for the life of this Host, so a service is created once,
     * every later start reuses it, and service(Class) returns it.
     */
    private final Map<String, Service> services = new HashMap<>();
    /**
     * Keyed by class name; the controller of a finishing activity is overwritten when its class is
     * started again.
     */
    private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
    /**
     * Started activity intents with no component or with a class outside com.mobile., in start
     * order; tests read the last element as what the app just opened.
     */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * Action of every service intent handled, in order, null actions included; lets a test check
     * that a service was asked for something without inspecting the service.
     */
    public final List<String> serviceActions = new ArrayList<>();
    /** The activity started last. */
    public Activity top;
    /**
     * Shared by all services and incremented before use, so the first onStartCommand gets start id
     * 1 and every later one a new id.
     */
    private int startId;

    /** Runs the main looper and everything started, until nothing new is started. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Host pump() {
        // Starts true so at least one round always runs.
        boolean busy = true;
        while (busy) {
            // Runs posted main-thread work first, since that work may start the services or
            // activities that the loops below pick up.
            shadowOf(Looper.getMainLooper()).idle();
            // Handling a service or activity can post work or start more, so any hit in this round
            // forces another; a round with no hits ends the loop.
            busy = false;
            Intent intent;
            // getNextStartedService removes the intent from the shadow's queue, so each start is
            // handled exactly once.
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                serviceActions.add(intent.getAction());
                // Service intents must be explicit: getComponent() is dereferenced here without a
                // null check.
                String name = intent.getComponent().getClassName();
                Service service = services.get(name);
                if (service == null) {
                    // First start of this class builds the service with the intent and runs
                    // onCreate once; onStartCommand is then called by hand below, as for every
                    // later start.
                    service = (Service) Robolectric.buildService((Class) load(name), intent).create().get();
                    services.put(name, service);
                }
                // Flags 0, as for a normal start that is not a redelivery.
                service.onStartCommand(intent, 0, ++startId);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                // Implicit intents, such as a browser VIEW, have no component and always go to
                // outside.
                String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
                // Only classes under com.mobile. are run here; an explicit intent to an installed
                // test package such as com.example.camera is recorded in outside as well.
                if (name == null || !name.startsWith("com.mobile.")) {
                    outside.add(intent);
                } else if (activities.containsKey(name) && !activities.get(name).get().isFinishing()) {
                    activities.get(name).newIntent(intent);
                    top = activities.get(name).get();
                } else {
                    // setup() runs create, start, postCreate, resume and visible, so the new
                    // activity is resumed and shown before it becomes top.
                    activities.put(name, (ActivityController) Robolectric.buildActivity((Class) load(name), intent).setup());
                    top = activities.get(name).get();
                }
            }
        }
        return this;
    }

    /**
     * Sends a system broadcast and runs what it starts. Robolectric registers manifest receivers
     * by action only, so an intent with data (package:...) is handed to the receivers that the
     * package manager resolves from the manifest, as the device would.
     */
    public Host broadcast(Intent intent) {
        // Without data, sendBroadcast reaches registered and manifest receivers, and the pump
        // below runs whatever they post or start.
        if (intent.getData() == null) {
            app.sendBroadcast(intent);
        } else {
            // Each matching manifest receiver gets a fresh instance from its no-argument
            // constructor and is called directly on this thread.
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                try {
                    ((BroadcastReceiver) load(info.activityInfo.name).getDeclaredConstructor().newInstance())
                            .onReceive(app, intent);
                } catch (ReflectiveOperationException e) {
                    // A receiver class that cannot be instantiated fails the test instead of being
                    // skipped.
                    throw new AssertionError(e);
                }
            }
        }
        return pump();
    }

    /** The power key twice: screen off, then on. */
    public Host screenOffAndOn() {
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        // Interactive state is set before each broadcast, so a receiver that asks
        // PowerManager.isInteractive sees the state that matches the action.
        shadowOf(pm).setIsInteractive(false);
        broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(pm).setIsInteractive(true);
        return broadcast(new Intent(Intent.ACTION_SCREEN_ON));
    }

    /** Runs the main looper's clock on by the given time, then what it started. */
    public Host idle(long ms) {
        // idleFor moves the looper clock and runs the delayed messages that come due; for example,
        // idle(5000) runs a message posted with a 3000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return pump();
    }

    /** A tap on the view of the given id under root, 600 ms after the last one (the app ignores faster taps). */
    public Host tap(View root, int id) {
        // Waiting before the click rather than after keeps consecutive taps 600 ms apart even when
        // nothing else moved the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        // performClick returns false when the view has no click listener, so a tap on an inert
        // view fails the test.
        assertTrue(view.performClick());
        return pump();
    }

    /** One finger stroke through the given points (view coordinates), 20 ms per step. */
    public Host stroke(View view, float... xy) {
        // One down time for the whole gesture, shared by every event of the stroke.
        long down = SystemClock.uptimeMillis();
        // xy holds x,y pairs; an odd count makes xy[i + 1] go out of bounds on the last pass.
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down, the last pair the up, and the rest are moves. A single
            // pair gives only ACTION_DOWN, since i == 0 is tested first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event time grows by 10 ms per array index, which is 20 ms per point: the third point
            // (i = 4) is stamped down + 40. The looper clock itself is not advanced.
            MotionEvent e = MotionEvent.obtain(down, down + 10 * i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(e);
            // Returns the event to the pool once it has been dispatched.
            e.recycle();
        }
        return pump();
    }

    /**
     * Installs the package of an activity that answers the filter (the launcher's, if null). The
     * app is not told: {@link #added} sends the broadcast the device sends.
     */
    public ComponentName install(ComponentName cn, IntentFilter filter) {
        // Only the package names are filled in; every other PackageInfo field keeps its default.
        PackageInfo info = new PackageInfo();
        info.packageName = cn.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = cn.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        if (filter == null) {
            // The default filter of MAIN plus LAUNCHER makes the activity show up in launcher
            // queries.
            filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, filter);
        return cn;
    }

    /** Installs a launchable package, its activity pkg.Main, and tells the app. */
    public ComponentName install(String pkg) {
        // For example, install("com.example.mail") registers
        // com.example.mail/com.example.mail.Main as a launcher activity and broadcasts
        // PACKAGE_ADDED for it.
        return added(install(new ComponentName(pkg, pkg + ".Main"), null));
    }

    /** Sends the package-added broadcast of the component's package. */
    public ComponentName added(ComponentName cn) {
        // The package: URI gives the intent data, so broadcast resolves receivers through the
        // package manager instead of calling sendBroadcast.
        broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + cn.getPackageName())));
        return cn;
    }

    public Activity activity(Class<?> cls) {
        // Returns the latest controller for the class, even if that activity is finishing; null if
        // pump never started the class.
        ActivityController<? extends Activity> c = activities.get(cls.getName());
        return c == null ? null : c.get();
    }

    public Service service(Class<?> cls) {
        // null until pump has handled a start of the class.
        return services.get(cls.getName());
    }

    /**
     * Class names come from intents and manifest entries; an unknown name fails the test with an
     * AssertionError.
     */
    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
