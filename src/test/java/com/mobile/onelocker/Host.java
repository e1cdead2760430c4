package com.mobile.onelocker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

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
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, ActivityController<? extends Activity>> activities = new HashMap<>();
    public final List<Intent> outside = new ArrayList<>();
    public final List<String> serviceActions = new ArrayList<>();
    /** The activity started last. */
    public Activity top;
    private int startId;

    /** Runs the main looper and everything started, until nothing new is started. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Host pump() {
        boolean busy = true;
        while (busy) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                busy = true;
                serviceActions.add(intent.getAction());
                String name = intent.getComponent().getClassName();
                Service service = services.get(name);
                if (service == null) {
                    service = (Service) Robolectric.buildService((Class) load(name), intent).create().get();
                    services.put(name, service);
                }
                service.onStartCommand(intent, 0, ++startId);
            }
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                busy = true;
                String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
                if (name == null || !name.startsWith("com.mobile.")) {
                    outside.add(intent);
                } else if (activities.containsKey(name)) {
                    activities.get(name).newIntent(intent);
                    top = activities.get(name).get();
                } else {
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
        if (intent.getData() == null) {
            app.sendBroadcast(intent);
        } else {
            for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
                try {
                    ((BroadcastReceiver) load(info.activityInfo.name).getDeclaredConstructor().newInstance())
                            .onReceive(app, intent);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        }
        return pump();
    }

    public Activity activity(Class<?> cls) {
        ActivityController<? extends Activity> c = activities.get(cls.getName());
        return c == null ? null : c.get();
    }

    public Service service(Class<?> cls) {
        return services.get(cls.getName());
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
