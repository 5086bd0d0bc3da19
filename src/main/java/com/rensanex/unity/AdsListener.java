package com.rensanex.unity;

import android.app.Activity;
import android.content.Intent;

import com.rensanex.common.ActivityObserver;
import com.rensanex.common.VideoAdsJNI;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/**
 * Forwards Unity Ads callbacks to native code via VideoAdsJNI and answers show requests by zone
 * id.
 */
public class AdsListener extends ActivityObserver implements IUnityAdsListener {
    private Activity activity;
    /**
     * Shared across instances; set by the first ready callback and never cleared here.
     */
    private static boolean adsReady = false;

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        // Registers this object to receive the SDK callbacks below.
        UnityAds.initialize(activity, UnityConfig.id, this, UnityConfig.testMode);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        adsReady = true;
        VideoAdsJNI.ready(3);
    }

    @Override
    public void onUnityAdsStart(String placementId) {
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // Reports true for any state other than COMPLETED, e.g. a skipped video.
        VideoAdsJNI.videoCompleted(finishState != UnityAds.FinishState.COMPLETED);
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
    }

    public boolean canShowZone(String zoneId) {
        // An empty id falls back to "rewardedVideoZone" via canShow, which re-enters with a
        // non-empty id, ending the recursion.
        if (zoneId.isEmpty()) {
            return canShow();
        }
        // Unlisted ids such as "bonus" return false without asking the SDK; listed ones like
        // "doubler" defer to UnityAds.isReady.
        if (adsReady && UnityConfig.allZones.contains(zoneId)) {
            return UnityAds.isReady(zoneId);
        }
        return false;
    }

    public boolean showZone(String zoneId) {
        if (zoneId.isEmpty()) {
            return show();
        }
        if (canShowZone(zoneId)) {
            // Uses the activity from the latest onCreate or onResume, so onCreate must run first.
            UnityAds.show(activity, zoneId);
            return true;
        }
        return false;
    }

    public boolean canShow() {
        return canShowZone("rewardedVideoZone");
    }

    public boolean show() {
        return showZone("rewardedVideoZone");
    }
}
