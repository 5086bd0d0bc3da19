// Stand-in for the Unity Ads SDK: only the members this project calls. It serves no ads; it
// answers on the main looper as the SDK does.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { }

    /** How the next shown ads finish; only a test's own call changes it. */
    public static FinishState finishState = FinishState.COMPLETED;

    private static IUnityAdsListener listener;
    private static boolean ready;
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener,
                                  boolean testMode) {
        listener = adsListener;
        main.post(() -> {
            ready = true;
            // Passes the game id as the placement id, where Unity Ads names each ready placement.
            listener.onUnityAdsReady(gameId);
        });
    }

    /**
     * Any placement id counts here, unlike Unity Ads, which tracks readiness per placement.
     */
    public static boolean isReady(String placementId) {
        return ready;
    }

    public static void show(Activity activity, String placementId) {
        main.post(() -> {
            listener.onUnityAdsStart(placementId);
            listener.onUnityAdsFinish(placementId, finishState);
        });
    }
}
