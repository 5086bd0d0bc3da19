// The start of the program on Robolectric, Android's host here: the manifest's launcher intent
// launches its activity, which is taken to resumed, left running a moment with its main looper
// answering, then paused, stopped and destroyed. What reached the game is printed as it comes.
// Run it with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
package com.rensanex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Launches the manifest's launcher activity and takes it to resumed, as Android does, in a
     * process whose uncaught exceptions end it with a report, unless a handler is already set.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            // Unlike Android's default handler, which ends the process, this only prints, so the
            // JVM and its other threads keep running.
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                System.out.println("host: FATAL EXCEPTION in " + thread.getName() + ": " + throwable));
        }
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> activity =
            Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup();
    }

    /**
     * Lets the program's threads run, with the main looper answering, until done or for at most
     * the given time; tells whether done.
     */
    public static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            // Unlike Android, whose main looper runs all the time, main-thread work queued here
            // runs only inside this call, with the looper clock moved 50 ms per round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void run() throws Exception {
        ActivityController<? extends Activity> program = launch();
        runUntil(() -> false, 3000);
        program.pause().stop().destroy();
        runUntil(() -> false, 200);
    }
}
