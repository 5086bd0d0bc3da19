/*
 * Watches an activity's main UI thread for stalls and uploads a plain-text report for each one.
 * The activity feeds lifecycle states 0–5 through on_lifecycle and trim levels 0–2 through
 * on_trim_memory. The first state-0 call records the start time and memory info and starts a
 * background fetch of a server key. Lifecycle calls may start a single monitor thread, which
 * queues a timestamp write on the UI thread and measures how long it stays pending. A write
 * pending 500 ms or more triggers reportStall, which gathers timings, counters, native values and
 * the main thread's stack and posts them on a new thread, but only after the key has arrived.
 */
package com.rensanex.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/** Tracks app-specific metrics such as main UI thread stalls. */
public class Status {
    private Activity activity;
    private String appName;
    private int appVersion;
    private String serverKey;

    /**
     * Indexed directly by the state passed to on_lifecycle, so states must lie in 0–5; any other
     * value throws ArrayIndexOutOfBoundsException.
     */
    private int[] lifecycleCounts = new int[6];
    /**
     * Indexed directly by the level passed to on_trim_memory, so levels must lie in 0–2.
     */
    private int[] trimMemoryCounts = new int[3];

    /**
     * Stays zero until the first state-0 call; it serves both as the "already initialized" flag
     * and as the base for the uptime values in reports and in millisAt.
     */
    private long startNanos;

    /**
     * Written on every lifecycle call and polled by the monitor thread to decide whether the
     * activity is visible.
     */
    private int lifecycle;
    private long lifecycleNanos;

    /**
     * Snapshot taken once at the first state-0 call; all three stay zero if the activity manager
     * service is unavailable.
     */
    private long availMem;
    private long threshold;
    private long totalMem;

    /** Number of monitor threads started so far. */
    private int stallCount;

    /**
     * Non-null while a monitor thread is running; the thread clears it itself on exit, which lets
     * a later visible lifecycle call start a new one.
     */
    private Thread monitorThread;
    /**
     * Shared by every monitor thread of this object, so sample ids keep rising across thread
     * restarts.
     */
    private AtomicInteger sampleCounter = new AtomicInteger();

    /**
     * Only stores the values; the activity is used for system services and UI-thread posting once
     * on_lifecycle runs.
     */
    public Status(Activity activity, String appName, int appVersion) {
        this.activity = activity;
        this.appName = appName;
        this.appVersion = appVersion;
    }

    /** Processes lifecycle events. */
    public void on_lifecycle(int state) {
        if (state == 0 && startNanos == 0) {
            // Initialize when onCreate first called.
            startNanos = System.nanoTime();

            ActivityManager.MemoryInfo info =
                new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(info);
            }
            availMem = info.availMem;
            threshold = info.threshold;
            totalMem = info.totalMem;

            // Fetch server access key in background.
            Thread fetchKeyThread = new Thread() {
                public void run() {
                    fetchKey();
                }
            };
            // The fetch blocks on the network, so it runs on its own thread; reportStall drops
            // every report until this thread sets serverKey.
            fetchKeyThread.start();
        }

        // Remember the current lifecycle state and when it was entered.
        lifecycle = state;
        lifecycleNanos = System.nanoTime();

        // Counts every lifecycle state, including repeats; for example, two resume calls leave
        // lifecycleCounts[2] at 2.
        lifecycleCounts[state]++;
        // Called on every event, but a thread starts only when the new state is visible and no
        // monitor is running.
        startMonitor();
    }

    /** Accumulates onTrimMemory calls. */
    public void on_trim_memory(int level) {
        trimMemoryCounts[level]++;
    }

    /** Returns true whenever an activity is visible on-screen. */
    private boolean isVisible() {
        // States 0, 1 and 2 (create, start and resume, as the activity passes them) count as
        // visible; states 3–5 do not.
        return lifecycle <= 2;
    }

    /**
     * Starts monitor background thread which pings main UI thread to evaluate
     * whether it is stalled.
     */
    private void startMonitor() {
        if (isVisible() && monitorThread == null) {
            // The thread captures its own sequence number, so the first monitor reports stall 0,
            // the next reports 1, and so on.
            final int localStallCount = stallCount++;
            monitorThread = new Thread() {
                public void run() {
                    // Zero means the queued UI runnable hasn't run yet; a nonzero value is the
                    // time at which it ran.
                    final AtomicLong time = new AtomicLong(0);
                    long startTime = System.nanoTime();
                    // Nonzero while a ping to the UI thread is pending.
                    long beginTime = 0;

                    // Deadline for stopping once the activity is no longer visible.
                    long invisibleTime = 0;

                    // Starting at 0 makes the first report's age check pass at once.
                    long lastReportTime = 0;
                    int sampleId = 0;
                    int samplePings = 0;

                    while (true) {
                        // Give up once the activity has stayed hidden for 5 seconds.
                        if (!isVisible()) {
                            if (invisibleTime == 0) {
                                // Sets a deadline 5 seconds after the activity is first seen
                                // hidden; becoming visible again clears it.
                                invisibleTime = 5 * 1000 * 1000 * 1000l + System.nanoTime();
                            }
                        } else {
                            invisibleTime = 0;
                        }
                        if (invisibleTime != 0 && System.nanoTime() > invisibleTime) {
                            // Clearing the field before returning lets the next visible lifecycle
                            // call start a fresh monitor.
                            monitorThread = null;
                            return;
                        }

                        if (beginTime != 0) {
                            if (time.get() != 0) {
                                // Main UI thread has acknowledged request to run code.
                                time.set(0);
                                beginTime = 0;
                            } else {
                                // For example, a ping queued 1,200 ms ago with the last report 600
                                // ms ago gives stallDt 1200 and lastReportAge 600, so a report is
                                // sent. Reports are spaced at least 500 ms apart, and at most 21
                                // are sent per ping.
                                long beginDt = System.nanoTime() - beginTime;
                                long stallDt = toMillis(beginDt);
                                long lastReportAge = toMillis(System.nanoTime() - lastReportTime);
                                if (stallDt >= 500 && lastReportAge >= 500 && samplePings < 21) {
                                    reportStall(beginDt, startTime, localStallCount, sampleId, samplePings++);
                                    lastReportTime = System.nanoTime();
                                }
                                // While the activity is hidden, every check that finds the ping
                                // still pending pushes the exit deadline 5 s further out, so a
                                // stall that outlasts visibility keeps being watched.
                                if (invisibleTime != 0) {
                                    invisibleTime = System.nanoTime() + 5 * 1000 * 1000 * 1000l;
                                }
                            }
                        }

                        // A new ping is queued only after the last one was acknowledged and
                        // cleared, so at most one runnable waits on the UI thread at a time.
                        if (time.get() == 0 && beginTime == 0) {
                            // Queue sending time through main UI thread.
                            beginTime = System.nanoTime();
                            // Each ping gets a fresh sample id, and samplePings restarts so the
                            // 21-report cap applies to each ping separately.
                            sampleId = sampleCounter.getAndIncrement();
                            samplePings = 0;

                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    time.set(System.nanoTime());
                                }
                            });
                        }

                        // Interrupts are ignored, so the loop ends only through the invisibility
                        // deadline; because checks run about every 100 ms, stall times have that
                        // granularity.
                        try {
                            // Wake up every 100 ms.
                            Thread.sleep(100);
                        } catch (InterruptedException e) {}
                    }
                }
            };
            monitorThread.start();
        }
    }

    /** Fetches server key. */
    private void fetchKey() {
        // on_lifecycle starts this only once per object, so any failure below leaves serverKey
        // null and reports off for the lifetime of this object.
        if (serverKey == null) {
            HttpURLConnection conn = null;
            try {
                // The status.server system property overrides the base URL; this request goes to
                // /init and reports go to /stall.
                URL url = new URL(System.getProperty("status.server", "https://e.gamestudio.example") + "/init");
                conn = (HttpURLConnection)url.openConnection();
                conn.setDoOutput(true);
                String body = "init";
                // The body is ASCII, so its character count equals the byte count that
                // fixed-length streaming needs.
                conn.setFixedLengthStreamingMode(body.length());
                conn.setRequestProperty("X-app", URLEncoder.encode("" + appName, "UTF-8"));
                conn.setRequestProperty("X-app-version", URLEncoder.encode("" + appVersion, "UTF-8"));
                conn.setRequestProperty("X-id", URLEncoder.encode("" + android.os.Process.myPid(), "UTF-8"));
                conn.setRequestProperty("X-model", URLEncoder.encode("" + Build.MODEL, "UTF-8"));
                conn.setRequestProperty("X-sdk", URLEncoder.encode("" + Build.VERSION.SDK_INT, "UTF-8"));
                conn.setRequestProperty("X-version", URLEncoder.encode("" + 6, "UTF-8"));

                OutputStreamWriter output = new OutputStreamWriter(conn.getOutputStream());
                output.write(body);
                output.close();

                conn.connect();
                // The response code itself is never checked; acceptance depends only on the body
                // read below.
                conn.getResponseCode();

                byte[] buffer = new byte[128];
                int size = conn.getInputStream().read(buffer);
                // The server accepts only if a single read returns exactly the two bytes 'o' and
                // 'k'.
                if (size != 2 || buffer[0] != 'o' || buffer[1] != 'k') {
                    conn.disconnect();
                    return;
                }

                // The key comes in the X-key response header; if the header is absent, serverKey
                // stays null.
                String key = conn.getHeaderField("X-key");
                if (key == null) {
                    conn.disconnect();
                    return;
                }

                serverKey = key;
                conn.disconnect();
            } catch (Exception e) {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /** Sends a stall report to server. */
    private static void postStallReport(String key, String body) {
        boolean success = false;
        HttpURLConnection conn = null;
        try {
            URL url = new URL(System.getProperty("status.server", "https://e.gamestudio.example") + "/stall");
            conn = (HttpURLConnection)url.openConnection();
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length());
            conn.setRequestProperty("X-key", URLEncoder.encode("" + key, "UTF-8"));

            OutputStreamWriter output =
                new OutputStreamWriter(conn.getOutputStream());
            output.write(body);
            output.close();

            conn.connect();
            conn.getResponseCode();

            byte[] buffer = new byte[128];
            int size = conn.getInputStream().read(buffer);
            // The upload counts as successful only if a single read returns exactly the two bytes
            // 't' and 'o'.
            if (size != 2 || buffer[0] != 't' || buffer[1] != 'o') {
                conn.disconnect();
                return;
            }

            conn.disconnect();
            success = true;
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
        }

        if (success) {
            // Crash after a successful server upload.
            Thread crashThread = new Thread() {
                public void run() {
                    throw new RuntimeException();
                }
            };
            crashThread.start();

            // Both threads throw uncaught exceptions, which go to whatever default
            // uncaught-exception handler is installed in the process.
            Thread immediateCrashThread = new Thread() {
                public void run() {
                    throw new RuntimeException();
                }
            };
            immediateCrashThread.start();
        }
    }

    /**
     * Integer division truncates, so 1,999,999 ns becomes 1 ms.
     */
    private static long toMillis(long nanos) {
        return nanos / 1000 / 1000;
    }

    /**
     * dt is how long the current ping has been pending, startTime is when the monitor thread
     * began, stall is that thread's sequence number, sample is the ping id, and samplePings counts
     * the earlier reports for that ping.
     */
    private void reportStall(
        long dt, long startTime, int stall, int sample, int samplePings) {
        // Reports made before the key arrives are dropped, not queued.
        if (serverKey == null) {
            // Skip if server key wasn't set yet.
            return;
        }

        long nowTime = System.nanoTime();
        // The main thread's stack is read from the monitor thread, so it shows where the UI thread
        // is at this moment.
        Thread thread = Looper.getMainLooper().getThread();
        StackTraceElement[] stackElements = thread.getStackTrace();

        // The first line holds the pid, ms since first onCreate, ms pending, ms since the monitor
        // started, the monitor number, the sample id and the report index. The second holds the
        // current state, ms in that state and six lifecycle counts; the third native values; the
        // fourth trim counts and memory; then one line per stack frame.
        StringBuilder builder = new StringBuilder();
        builder.append(android.os.Process.myPid());
        builder.append(" " + toMillis(nowTime - startNanos));
        builder.append(" " + toMillis(dt));
        builder.append(" " + toMillis(nowTime - startTime));
        builder.append(" " + stall);
        builder.append(" " + sample);
        builder.append(" " + samplePings);
        builder.append("\n");

        builder.append(lifecycle);
        builder.append(" " + toMillis(nowTime - lifecycleNanos));
        builder.append(" " + lifecycleCounts[0]);
        builder.append(" " + lifecycleCounts[1]);
        builder.append(" " + lifecycleCounts[2]);
        builder.append(" " + lifecycleCounts[3]);
        builder.append(" " + lifecycleCounts[4]);
        builder.append(" " + lifecycleCounts[5]);
        builder.append("\n");

        // Gather native time codes since launch.
        builder.append(millisAt(0));
        builder.append(" " + millisAt(1));
        builder.append(" " + millisAt(2));
        builder.append(" " + millisAt(3));
        // Code 4 is sent as the raw native value, not converted through millisAt like codes 0–3.
        builder.append(" " + VideoAdsJNI.get(4));
        builder.append("\n");

        builder.append(trimMemoryCounts[0]);
        builder.append(" " + trimMemoryCounts[1]);
        builder.append(" " + trimMemoryCounts[2]);
        builder.append(" " + availMem);
        builder.append(" " + threshold);
        builder.append(" " + totalMem);
        builder.append("\n");

        // Each frame is written as class, method, native flag, file name and line number,
        // separated by spaces; a missing file name prints as "null".
        for (final StackTraceElement element : stackElements) {
            builder.append(element.getClassName());
            builder.append(" ");
            builder.append(element.getMethodName());
            builder.append(" ");
            builder.append(element.isNativeMethod());
            builder.append(" ");
            builder.append(element.getFileName());
            builder.append(" ");
            builder.append(element.getLineNumber());
            builder.append("\n");
        }

        final String data = builder.toString();
        // Truncate message to 10k length.
        final String truncated = data.substring(0, Math.min(data.length(), 10000));

        // The upload runs on its own thread so the monitor loop isn't held up by the network.
        Thread stallThread = new Thread() {
            public void run() {
                postStallReport(serverKey, truncated);
            }
        };
        stallThread.start();
    }

    /**
     * Treats a nonzero native value as ms since first onCreate and returns how long ago that was.
     * For example, a value of 1500 with 4000 ms elapsed returns 2500; a value of 0 is returned
     * unchanged.
     */
    private int millisAt(int code) {
        int time = VideoAdsJNI.get(code);
        if (time != 0) {
            time = (int)(toMillis(System.nanoTime() - startNanos) - time);
        }
        return time;
    }
}
