package com.veldenor;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the JavaScript side of the app: starts MainActivity as the host does, calls @ReactMethods through the
 * bridge's dispatcher, and reads the events and promise results that native code hands back.
 */
public final class JsSide {

    public final ActivityController<MainActivity> activity;
    public final ReactApplicationContext context;

    private JsSide(ActivityController<MainActivity> activity, ReactApplicationContext context) {
        this.activity = activity;
        this.context = context;
    }

    public static JsSide start() {
        // ButterKnife drops clicks until a main-looper post re-enables them; Robolectric clears the looper between
        // tests, so a click left pending by the last test would silence every bound view of this one.
        try {
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                    .getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // FileProvider keeps each authority's roots from its first use; every test has its own storage folders
            java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
        MainApplication app = (MainApplication) activity.get().getApplication();
        return new JsSide(activity, app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext());
    }

    public Object call(String module, String method, Object... args) {
        return context.getNativeModuleRegistry().invoke(module, method, args);
    }

    /** Calls a method whose last argument is a Promise and returns what it settles with. */
    public Settled callPromise(String module, String method, Object... args) {
        Settled settled = new Settled();
        Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
        all[args.length] = settled.promise;
        call(module, method, all);
        return settled;
    }

    public List<ReactContext.Event> events(String name) {
        List<ReactContext.Event> result = new ArrayList<>();
        for (ReactContext.Event event : context.getEmittedEvents()) {
            if (event.name.equals(name)) result.add(event);
        }
        return result;
    }

    public List<ReactContext.Event> awaitEvents(String name, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events(name).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<ReactContext.Event> events = events(name);
        assertTrue("expected " + count + " " + name + " events, got " + events, events.size() >= count);
        return events;
    }

    /** A condition that native code makes true from another thread. */
    public interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the main looper until the check holds (RTM, RTC and HTTP answers come from other threads), at most 10 s. */
    public static void await(String what, Check check) throws Exception {
        for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.ok()) return;
            assertTrue("timed out: " + what, System.currentTimeMillis() < end);
        }
    }

    public static void await(Check check) throws Exception {
        await("condition", check);
    }

    /** Lets the main looper's clock run on, as time passing on the device would. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the app started last, after what the main looper had queued has run. */
    public static android.content.Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks a view and runs what the click posted. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The outcome of a promise as JavaScript sees it. */
    public static final class Settled {
        private final CountDownLatch latch = new CountDownLatch(1);
        public volatile Object value;
        public volatile String rejectCode;
        public volatile String rejectMessage;
        final PromiseImpl promise = new PromiseImpl(args -> {
            value = args[0];
            latch.countDown();
        }, args -> {
            rejectCode = (String) args[0];
            rejectMessage = (String) args[1];
            latch.countDown();
        });

        public boolean isSettled() {
            return latch.getCount() == 0;
        }

        public Settled await() throws InterruptedException {
            assertTrue("promise not settled", latch.await(10, TimeUnit.SECONDS));
            return this;
        }
    }
}
