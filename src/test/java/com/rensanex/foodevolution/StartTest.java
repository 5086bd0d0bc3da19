/*
 * Launches the activity and checks what reaches Game.calls: ready and id calls from launch and the
 * ad inits, the crash report an uncaught exception produces before the handler set earlier runs,
 * and the numeric form of two event wrappers. Every test starts from an empty call list.
 */
package com.rensanex.foodevolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rensanex.common.VideoAdsJNI;
import com.rensanex.stubs.Game;
import com.rensanex.stubs.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start and lifecycle, crash reports, ad events to the game. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void clearCalls() {
        Game.calls.clear();
    }

    private static boolean called(String prefix) {
        return Game.count(prefix) > 0;
    }

    @Test
    public void lifecycleReachesTheListenersAndTheGame() throws Exception {
        ActivityController<? extends Activity> controller = Start.launch();
        MyNativeActivity program = (MyNativeActivity) controller.get();
        // Launch alone does not init AdMob or Audience Network; the test does, so all four calls
        // can be awaited together.
        program.admobadslistener.init();
        program.audiencenetworkadslistener.init();

        // Unity's onCreate and the activity's onResume, then the two inits, reach the game.
        assertTrue(Start.runUntil(() -> called("ready 3") && called("id ")
            && called("ready 8") && called("ready 7"), 5000));

        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
    }

    @Test
    public void uncaughtExceptionReachesTheGameThenTheEarlierHandler() throws Exception {
        List<String> earlier = new ArrayList<>();
        // Set before launch, so Start keeps it; it records the message and whether the game
        // already has the crash, and "boom true" shows the program reports first, then hands on.
        Thread.setDefaultUncaughtExceptionHandler(
            (thread, throwable) -> earlier.add(throwable.getMessage() + " " + called("crash ")));
        Start.launch();

        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        thread.start();
        thread.join();

        assertTrue(called("crash java.lang.IllegalStateException: boom\n\tat "));
        assertEquals(List.of("boom true"), earlier);
    }

    @Test
    public void eventWrappersReachTheGameWithTheirCodes() throws Exception {
        Start.launch();
        // true arrives as 1 and not_ready's missing flag as 0, each after the wrapper's own event
        // code, 5 and 9 here.
        VideoAdsJNI.video_playback_ended(7, 2, true);
        VideoAdsJNI.not_ready(8, 1);
        assertEquals(1, Game.count("event 5 7 2 1"));
        assertEquals(1, Game.count("event 9 8 1 0"));
    }
}
