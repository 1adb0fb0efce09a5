/*
 * Base class for the Robolectric tests. Before each test it grants the five runtime permissions
 * and starts and reloads CloudServer, and after the whole class it stops CloudServer. Every
 * activity launched through launch is tracked, so closeActivities can tear them all down after
 * each test and leaveAndReturn can cycle one of them. The helpers drive the main looper by hand:
 * idle runs queued work, until also advances the looper clock in 50 ms steps, and waitFor polls in
 * real time for up to 15 s because cloud answers arrive on other threads.
 */
package com.drabefen.fastmeetingcloud;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drabefen.cloud.CloudServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the cloud replacement runs with its data file as shipped; activities are closed after. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** The permissions the join screen asks for are granted, as after a first run. */
    @Before
    public void startCloud() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // reload follows start on every test, so each test sees the data file rather than edits an
        // earlier test made through CloudServer.data().
        CloudServer.start();
        CloudServer.reload();
    }

    @AfterClass
    public static void stopCloud() {
        CloudServer.stop();
    }

    @After
    public void closeActivities() {
        for (ActivityController<? extends Activity> controller : controllers) {
            try {
                // Each controller is driven to destroyed. A controller whose activity the test
                // already finished or destroyed may throw; that is ignored so the remaining
                // controllers are still closed.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        // Runs the work the teardown posted, so it does not spill into the next test.
        idle();
    }

    protected <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        // The controller is recorded before setup, so it is still closed after the test even if
        // setup throws.
        controllers.add(controller);
        // setup takes the activity through create, start, resume and visible, and returns it
        // resumed.
        return controller.setup().get();
    }

    /** Takes an activity through onPause/onStop and back to onResume, as leaving and returning to it does. */
    protected void leaveAndReturn(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().restart().start().resume();
                return;
            }
        }
        fail("not launched here: " + activity);
    }

    /** Launches the activity that {@code from} started last, checking that it is of the expected class. */
    protected <T extends Activity> T launchNext(Activity from, Class<T> expected) {
        Intent intent = nextStarted(from);
        // Compares class names, because the started intent only carries the component.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return launch(expected, intent);
    }

    protected static Intent nextStarted(Activity from) {
        // getNextStartedActivity removes the intent it returns, so each started activity is
        // consumed once. closes relies on this when it expects nothing more to be queued.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like waitFor, letting the main looper's clock run (delayed posts such as the room list's). */
    protected static void until(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll advances the looper clock by 50 ms. A delayed post due in 2 s therefore
            // needs about 40 polls, about 0.8 s of real time with waitFor's 20 ms sleeps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    protected static Intent opens(Activity a, Class<? extends Activity> expected) {
        // Peeks first so the intent stays queued for nextStarted to consume and check.
        until(expected.getSimpleName(), () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = nextStarted(a);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void closes(Activity a) {
        until("screen closed", a::isFinishing);
        // Once the screen is finishing, it must not have started any further activity.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Runs the main looper until the condition holds (answers from the cloud come on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, not the looper clock. Each pass idles the looper before
        // testing the condition, then sleeps 20 ms so other threads can post their answers.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
