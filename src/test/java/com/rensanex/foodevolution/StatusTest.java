/*
 * Runs the activity against a local StatusServer to check postUrl's headers and body, and stall
 * reports, which go out only under a key issued at init and end in a crash. Setup waits for that
 * key, then clears what the launch itself produced. Stalls are made by sleeping on the test thread
 * without idling the main looper.
 */
package com.rensanex.foodevolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rensanex.stubs.Game;
import com.rensanex.stubs.Start;
import com.rensanex.stubs.StatusServer;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Posts and stall reports reach the status server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    private StatusServer server;
    private String url;
    private final List<Throwable> earlier = new CopyOnWriteArrayList<>();
    private ActivityController<? extends Activity> controller;
    private MyNativeActivity program;

    @Before
    public void launch() throws Exception {
        // Port 0 lets the system pick a free port; the URL uses the one actually bound and reaches
        // the program through status.server, set before launch.
        server = new StatusServer(0);
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
            + server.server.getAddress().getPort();
        System.setProperty("status.server", url);
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> earlier.add(throwable));
        Game.calls.clear();
        controller = Start.launch();
        program = (MyNativeActivity) controller.get();
        // A key in the server means the program's /init has gone through.
        assertTrue(Start.runUntil(() -> !server.keys.isEmpty(), 5000));
        // A slow first launch may itself be reported as a stall: let that settle, then forget it.
        Start.runUntil(() -> false, 1000);
        server.reports.clear();
        Game.calls.clear();
        earlier.clear();
    }

    @After
    public void takeDown() throws Exception {
        // Destroy first and run 100 ms so late requests finish before the server stops.
        controller.pause().stop().destroy();
        Start.runUntil(() -> false, 100);
        server.server.stop(0);
    }

    /** Leaves the main looper unrun, as a stalled main thread does, until done or 3 seconds. */
    private static boolean stallUntil(BooleanSupplier done) throws InterruptedException {
        // 60 rounds of 50 ms make the 3 seconds; unlike Start.runUntil, nothing here idles the
        // main looper.
        for (int i = 0; i < 60 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private static boolean crashed() {
        return Game.count("crash java.lang.RuntimeException") > 0;
    }

    @Test
    public void postUrlDeliversTheBodyAndHeaders() throws Exception {
        program.postUrl(url + "/score", "level=3".getBytes(StandardCharsets.UTF_8));
        assertTrue(Start.runUntil(() -> !server.posts.isEmpty(), 5000));
        assertEquals("/score X-app=foodevolution X-app-version=62 X-id=" + android.os.Process.myPid()
            + " X-model=" + android.os.Build.MODEL + " X-sdk=35\nlevel=3", server.posts.get(0));
    }

    @Test
    public void stallIsReportedUnderTheKeyAndCrashesTheApp() throws Exception {
        // Trim levels 5 once, 10 twice and 15 once appear in the report as "1 2 1" at the start of
        // its fourth line.
        program.onTrimMemory(5);
        program.onTrimMemory(10);
        program.onTrimMemory(10);
        program.onTrimMemory(15);

        // Waits for the program's RuntimeException report to the game and for two exceptions at
        // the earlier handler.
        assertTrue(stallUntil(() -> crashed() && earlier.size() == 2));
        String[] lines = server.reports.get(0).split("\n");
        assertTrue(lines[0].startsWith(android.os.Process.myPid() + " "));
        assertTrue(lines[1].matches("2 \\d+ 1 1 1 0 0 0"));
        assertEquals("0 0 0 0 0", lines[2]);
        assertTrue(lines[3].startsWith("1 2 1 "));
        // Frames appear as class, method and a flag; the stalled stack holds the test's own
        // stallUntil, where the main thread was kept busy.
        assertTrue(server.reports.get(0).contains("java.lang.Thread sleep true"));
        assertTrue(server.reports.get(0).contains(StatusTest.class.getName() + " stallUntil false"));
    }

    @Test
    public void refusedKeySendsNoReportAndDoesNotCrash() throws Exception {
        // With no issued keys the server answers every stall report with 403; the program must
        // then not crash, and nothing reaches the earlier handler.
        server.keys.clear();
        assertFalse(stallUntil(() -> !server.reports.isEmpty() || crashed()));
        assertTrue(earlier.isEmpty());
    }
}
