/*
 * Hosts the native game and forwards each lifecycle callback both to Status, as states 0–5, and to
 * three ad listeners through ActivityCallbacks. onCreate also installs a process-wide crash
 * handler that sends stack traces to native code before handing off. Public helpers open the store
 * page, a mail chooser or URLs, post data on background threads, and query referrer details. Every
 * resume looks up the advertising id in the background. Status must receive state 0 first, because
 * that call initializes its timing and memory data.
 */
package com.rensanex.foodevolution;

import android.app.NativeActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.rensanex.common.ActivityCallbacks;
import com.rensanex.common.JavaAnalytics;
import com.rensanex.common.LogAnalyticsReporter;
import com.rensanex.common.Status;
import com.rensanex.common.VideoAdsJNI;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class MyNativeActivity extends NativeActivity {

    /**
     * Field initializers run in order, so these must stay above status; otherwise Status would
     * receive null and 0.
     */
    private String appName = "foodevolution";
    private int appVersion = 62;

    /**
     * Creating Status with this before onCreate is fine, because it uses the activity only once
     * on_lifecycle runs.
     */
    private Status status = new Status(this, appName, appVersion);
    static {
        // Loads the native library once per class load; every native method in VideoAdsJNI depends
        // on it.
        System.loadLibrary("native-activity");
    }

    public JavaAnalytics javaAnalytics = new JavaAnalytics();
    public com.rensanex.unity.AdsListener unityadslistener =
        new com.rensanex.unity.AdsListener();
    public com.rensanex.audiencenetwork.AdsListener audiencenetworkadslistener =
        new com.rensanex.audiencenetwork.AdsListener();
    public com.rensanex.admob.AdsListener admobadslistener =
        new com.rensanex.admob.AdsListener();
    private ActivityCallbacks callbacks = new ActivityCallbacks();

    /** The crash handler that the last activity set, and the handler that it hands on to. */
    private static Thread.UncaughtExceptionHandler crashHandler;
    /**
     * Both are static so they survive activity recreation within the same process.
     */
    private static Thread.UncaughtExceptionHandler earlierHandler;

    /**
     * Listeners are notified in this order for every event: unity, audience network, then admob.
     */
    public MyNativeActivity() {
        callbacks.subscribe(unityadslistener);
        callbacks.subscribe(audiencenetworkadslistener);
        callbacks.subscribe(admobadslistener);
        javaAnalytics.add(new LogAnalyticsReporter(appName));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reported right after super.onCreate and before the listeners, so Status initializes as
        // early as possible.
        status.on_lifecycle(0);

        // A recreated activity replaces the last one's handler instead of wrapping it.
        if (Thread.getDefaultUncaughtExceptionHandler() != crashHandler) {
            earlierHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        // Copied into a final local so the new handler delegates to the handler that existed
        // before any of these activities, not to an earlier activity's handler.
        final Thread.UncaughtExceptionHandler defaultHandler = earlierHandler;
        Thread.setDefaultUncaughtExceptionHandler(crashHandler =
            new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread thread, Throwable throwable) {
                    // Report the crash to native code, then hand it to the previous handler.
                    VideoAdsJNI.crash(Log.getStackTraceString(throwable));
                    defaultHandler.uncaughtException(thread, throwable);
                }
            });

        // Applied here, and again each time the window regains focus.
        applyImmersiveMode();

        callbacks.onCreate(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        status.on_lifecycle(1);

        callbacks.onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        status.on_lifecycle(2);

        callbacks.onResume(this);
        // Runs on every resume, so the id is sent to native code again each time.
        loadAdvertisingId();
    }

    @Override
    public void onPause() {
        super.onPause();

        status.on_lifecycle(3);

        callbacks.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        status.on_lifecycle(4);

        callbacks.onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        status.on_lifecycle(5);

        callbacks.onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied when focus returns, since the flags may have been reset while another window
        // had focus.
        if (hasFocus) {
            applyImmersiveMode();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Only the three running levels map to Status levels 0–2; every other trim level is
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_MODERATE) {
            status.on_trim_memory(0);
        }
        if (level == TRIM_MEMORY_RUNNING_LOW) {
            status.on_trim_memory(1);
        }
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            status.on_trim_memory(2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go straight to the ad listeners.
        callbacks.onActivityResult(requestCode, resultCode, data);
    }

    public void rate() {
        // The market: scheme URI points at this app's own package.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                   Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                   Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(myAppLinkToMarket);
    }

    public void email(String to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ to });
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            // If no app can send mail, the failure is swallowed and nothing happens.
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Try to open using Google Play app. If app not found, try using browser.
        if (url.startsWith("http://play.google.com") ||
            url.startsWith("https://play.google.com")) {
            // play.google.com links are pinned to the Play Store package first; if no such
            // activity is found, the package is cleared below and the intent is retried with any
            // handler, such as a browser.
            intent.setPackage("com.android.vending");
        }
        if (url.startsWith("amzn://")) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // A second failure is swallowed, so an unopenable URL does nothing.
            intent.setPackage(null);
            try {
                startActivity(intent);
            } catch (android.content.ActivityNotFoundException ex) {
            }
        }
    }

    public void postUrl(final String url, final byte[] body) {
        // Fire-and-forget: the body is sent on a new thread with the same identifying headers as
        // Status's init request, and both the response and any error are ignored.
        Thread postThread = new Thread() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setDoOutput(true);
                    // The fixed length is the byte array's length, so the exact bytes given are
                    // streamed.
                    conn.setFixedLengthStreamingMode(body.length);
                    conn.setRequestProperty("X-app", URLEncoder.encode("" + appName, "UTF-8"));
                    conn.setRequestProperty("X-app-version", URLEncoder.encode("" + appVersion, "UTF-8"));
                    conn.setRequestProperty("X-id", URLEncoder.encode("" + android.os.Process.myPid(), "UTF-8"));
                    conn.setRequestProperty("X-model", URLEncoder.encode("" + android.os.Build.MODEL, "UTF-8"));
                    conn.setRequestProperty("X-sdk", URLEncoder.encode("" + android.os.Build.VERSION.SDK_INT, "UTF-8"));
                    conn.getOutputStream().write(body);
                    conn.connect();
                    conn.getResponseCode();
                    conn.disconnect();
                } catch (Exception e) {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        };
        postThread.start();
    }

    // Asynchronously queries and sends advertising id to the native code.
    private void loadAdvertisingId() {
        // Uses the application context, which the background thread can hold after this activity
        // is gone.
        final Context appContext = getApplicationContext();

        Thread advertisingIdRequestThread = new Thread(new Runnable() {
            public void run() {
                try {
                    // Looked up by reflection so the advertising SDK stays optional.
                    Class<?> advertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Method advertisingIdClientGetInfoMethod = advertisingIdClient.getMethod("getAdvertisingIdInfo", Context.class);
                    // getAdvertisingIdInfo is static, so it is invoked with a null target; it is a
                    // blocking call, hence the background thread.
                    Object advertisingIdInfo = advertisingIdClientGetInfoMethod.invoke(null, appContext);

                    Class<?> advertisingIdInfoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                    Method advertisingIdInfoGetIdMethod = advertisingIdInfoClass.getMethod("getId");
                    Method advertisingIdInfoIsLimitedMethod = advertisingIdInfoClass.getMethod("isLimitAdTrackingEnabled");
                    String id = (String)advertisingIdInfoGetIdMethod.invoke(advertisingIdInfo);
                    boolean limitAdTrackingEnabled = (Boolean)advertisingIdInfoIsLimitedMethod.invoke(advertisingIdInfo);
                    // The id and the limit-tracking flag are sent only when every reflective step
                    // succeeds; any missing class or failed call ends the thread silently.
                    VideoAdsJNI.id(id, limitAdTrackingEnabled);
                } catch (Exception e) {
                    // Cancel attempting to query advertising SDK and proceed.
                }
            }
        });
        advertisingIdRequestThread.start();
    }

    private void applyImmersiveMode() {
        // Only API levels exactly 29 or 26 get these flags; on every other level, system UI is
        // left as it is.
        if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.Q ||
            android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        }
    }

    /**
     * Created on the first attribute call and never reset, so later calls do nothing.
     */
    private com.a.a.a.a referrerClient;

    // Queries the referrer details once and passes them to native code.
    public void attribute() {
        if (referrerClient == null) {
            referrerClient =
                com.a.a.a.a.a(this).a();

            referrerClient.a(new com.a.a.a.c() {
                    @Override
                    public void a(int responseCode) {
                        // Only response code 0 reads the details; any other code does nothing, and
                        // because referrerClient stays set, attribute will not try again.
                        switch (responseCode) {
                            case 0:
                                try {
                                    com.a.a.a.d response =
                                        referrerClient.b();
                                    // response.a(), c() and b() are passed as native ref's ref,
                                    // clickNanos and installNanos, in that order.
                                    VideoAdsJNI.ref(
                                        response.a(),
                                        response.c(),
                                        response.b());
                                    // Called only after the values have been passed to native
                                    // code.
                                    referrerClient.a();
                                } catch (android.os.RemoteException remoteException) {
                                }
                                break;
                            default:
                                break;
                        }
                    }

                    // The second callback method does nothing.
                    @Override
                    public void a() {
                    }
                }
            );
        }
    }
}
