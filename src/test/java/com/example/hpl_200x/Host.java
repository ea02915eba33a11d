package com.example.hpl_200x;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.MANAGE_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.example.hpl_200x.activity.MainAct;
import com.example.hpl_200x.activity.WelAct;
import com.example.meter.MeterStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

/** What Android does around the app: permissions, the clock, and starting activities by action. */
public final class Host {
    private static final Deque<ActivityController<?>> STARTED = new ArrayDeque<>();
    private Host() {
    }

    public static HostApp app() {
        return (HostApp) RuntimeEnvironment.getApplication();
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity an intent asks for, found by its action as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        try {
            Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
            ActivityController<T> controller = Robolectric.buildActivity(type, intent);
            STARTED.push(controller);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user leaves: the activities started are destroyed, newest first. */
    public static void stopAll() {
        while (!STARTED.isEmpty()) {
            ActivityController<?> controller = STARTED.pop();
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /** Starts the activity that this one asked for last. */
    public static <T extends Activity> T next(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** The user's start: permissions and all-files access granted, the splash, then the main screen it opens. */
    public static MainAct launch() {
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, MANAGE_EXTERNAL_STORAGE);
        WelAct wel = Robolectric.buildActivity(WelAct.class).setup().get();
        idle(4000);
        return next(wel);
    }

    /** The meter answers the Measure tab's scan; waits until the app has set it up after the handshake. */
    public static void connect(MeterStandIn meter) {
        meter.advertise(-50);
        idle(3000);
        long end = System.currentTimeMillis() + 10000;
        while (!(meter.received(67, 21) || meter.received(67, 17)) && System.currentTimeMillis() < end) {
            idle(50);
            Thread.yield();
        }
        idle(100);
    }
}
