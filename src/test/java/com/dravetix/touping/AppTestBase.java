/*
 * Shared base for the Robolectric tests that holds the per-test setup and teardown plus UI
 * helpers. Before each test it creates an AccountServer. After each test it stops the server,
 * unregisters every EventBus subscriber, makes each TV from tv() leave, destroys the DLNAManager
 * singleton and clears MainActivity.mDLNAPlayer, so static state from one test does not reach the
 * next. The helpers drive the app: idle runs queued main-looper work, waitFor polls for work done
 * on other threads, launchMain passes through SplashActivity into MainActivity, and next builds
 * whatever activity another one started.
 */
package com.dravetix.touping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravetix.touping.ui.MainActivity;
import com.dravetix.touping.ui.SplashActivity;
import com.ykbjson.lib.screening.DLNAManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.AccountServer;
import standin.StandInTv;

/** Starts the account stand-in for each test and clears what outlives an app start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AccountServer server;
    /**
     * JUnit makes a new test instance per test method, so this list holds only the TVs of the
     * current test.
     */
    protected final List<StandInTv> tvs = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new AccountServer(18766);
    }

    @After
    public void clear() throws Exception {
        server.stop();
        // EventBus has no call that unregisters everyone, so its private subscriber map is read by
        // field name.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        // The keys are copied first because unregister removes entries from the same map that is
        // being iterated.
        for (Object subscriber : new ArrayList<>(((Map<?, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
        tvs.forEach(StandInTv::leave);
        // The singleton and the static player live in the JVM across tests, so they are reset
        // here.
        DLNAManager.getInstance().destroy();
        MainActivity.mDLNAPlayer = null;
    }

    /**
     * Announces a TV under the given name and records it so clear() calls leave on it after the
     * test.
     */
    protected StandInTv tv(String name) {
        StandInTv tv = new StandInTv(name).announce();
        tvs.add(tv);
        return tv;
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 250 times with 20 ms sleeps, about 5 seconds in all, idling between checks
        // so posted callbacks run; on timeout it returns quietly and callers assert afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // One more idle runs anything posted by the check that ended the loop.
        idle();
    }

    /** Launches SplashActivity with the agreement already given and follows it to MainActivity. */
    protected MainActivity launchMain() throws InterruptedException {
        // commit writes synchronously, so the flag is stored before SplashActivity reads it and
        // skips the agreement dialog.
        app().getSharedPreferences("common_shared", Context.MODE_PRIVATE).edit().putBoolean("isAgree", true).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // SplashActivity starts MainActivity asynchronously, so the test must wait until the start
        // intent is recorded.
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash.get()).getNextStartedActivity();
        splash.destroy();
        // MainActivity is built from the intent the splash sent, so any extras it carries arrive
        // too.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts the activity that from asked for, checking which it is. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so a second call sees the start
        // that followed it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Any toast since the last reset: the analytics SDK shows its own at times. */
    protected static void toast(String text) throws InterruptedException {
        // showedToast checks every toast since the last ShadowToast reset, so an earlier toast
        // with the same text also satisfies it.
        waitFor(() -> ShadowToast.showedToast(text));
        assertTrue(text, ShadowToast.showedToast(text));
    }

    protected static void click(View root, int id) {
        // Idling after the click lets work posted by the click handler run before the caller
        // asserts.
        root.findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        // The decor view is the window's root, so ids can be found anywhere in the activity's
        // layout.
        click(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        // The cast also covers subclasses such as Button and EditText.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
