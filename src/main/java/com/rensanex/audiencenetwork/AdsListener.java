/*
 * Loads and shows Audience Network rewarded videos by zone name, reporting readiness and
 * completions through VideoAdsJNI. onCreate stores the activity and maps zones to placement ids
 * from AudienceNetworkConfig. init starts the SDK once per process, and onInitialized then loads
 * one video per placement and runs the loadZone tasks queued before it. Readiness is read from the
 * ad itself, through isAdLoaded and isAdInvalidated, rather than from a separate set. Completion
 * drops a placement's entry and loads a new one, and onResume refills entries after
 * initialization.
 */
package com.rensanex.audiencenetwork;

import android.app.Activity;
import android.content.Intent;

import com.rensanex.common.ActivityObserver;
import com.rensanex.common.VideoAdsJNI;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;

public class AdsListener extends ActivityObserver implements AudienceNetworkAds.InitListener {

    /**
     * Both flags are static, so once the SDK is initialized, later instances skip init and see it
     * as ready.
     */
    private static boolean initRequested;
    private static boolean sdkInitialized;

    private Activity activity;
    private HashMap<String, String> placementIds = new HashMap<>();
    /**
     * Placement id to its current video, which may be loading, loaded or invalidated.
     */
    private HashMap<String, RewardedVideoAd> loadedAds = new HashMap<>();
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;

        // If the sizes differ, no zone is mapped and every zone call returns false or does
        // nothing.
        if (AudienceNetworkConfig.placement_ids.size() == AudienceNetworkConfig.placement_names.size()) {
            for (int i = 0; i < AudienceNetworkConfig.placement_ids.size(); i++) {
                String id = AudienceNetworkConfig.placement_ids.get(i);
                String zone = AudienceNetworkConfig.placement_names.get(i);
                placementIds.put(zone, id);
            }
        }
    }

    public void init() {
        // Because the flag is static, an init from a later activity instance also returns here.
        if (initRequested) {
            return;
        }

        initRequested = true;
        AudienceNetworkAds.buildInitSettings(activity).withInitListener(this).initialize();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult result) {
        // On failure sdkInitialized stays false, queued tasks never run, and init cannot retry
        // because initRequested is already set.
        if (result.isSuccess()) {
            sdkInitialized = true;
            loadMissingAds();

            // Tasks run in a later UI message, after loadMissingAds has already filled the map for
            // every placement.
            runOnUiThreadAsync(new Runnable() {
                @Override
                public void run() {
                    for (Runnable task : pendingTasks) {
                        task.run();
                    }
                    pendingTasks.clear();
                }
            });
        }
    }

    /**
     * Creates the video, attaches its listener, starts the load and returns at once; the caller
     * stores the result in loadedAds.
     */
    private RewardedVideoAd loadRewardedVideo(final String placementId) {
        final RewardedVideoAd rewardedVideoAd = new RewardedVideoAd(activity, placementId);

        rewardedVideoAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoCompleted() {
                // The finished video's entry is replaced with a new load while that video may
                // still be on screen.
                VideoAdsJNI.videoCompleted(false);
                loadedAds.remove(placementId);
                loadMissingAds();
            }

            @Override
            public void onRewardedVideoClosed() {
                // A video closed without completing keeps its map entry; it is replaced only when
                // loadMissingAds or loadZone finds it invalidated.
                rewardedVideoAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                rewardedVideoAd.destroy();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // No map update is needed here because canShowZone asks the ad itself. The value 7
                // is always the one passed to ready.
                VideoAdsJNI.ready(7);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        rewardedVideoAd.loadAd();
        return rewardedVideoAd;
    }

    private void loadMissingAds() {
        // The same more-than-five guard applies; the three placements configured here pass it.
        if (AudienceNetworkConfig.placement_ids.size() > 5) {
            return;
        }

        for (String id : placementIds.values()) {
            RewardedVideoAd loadedAd = loadedAds.get(id);

            if (loadedAd == null) {
                loadedAd = loadRewardedVideo(id);
                loadedAds.put(id, loadedAd);
            }

            // A stored video that reports itself invalidated is replaced by a new load under the
            // same id.
            if (loadedAd.isAdInvalidated()) {
                loadedAd = loadRewardedVideo(id);
                loadedAds.put(id, loadedAd);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        // Before initialization nothing is loaded here; the initialization callback does the first
        // fill.
        if (sdkInitialized) {
            loadMissingAds();
        }
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Runs on the UI thread once the SDK is ready, or waits in pendingTasks until then.
     */
    public void loadZone(final String zone) {
        runWhenInitialized(new Runnable() {
            @Override
            public void run() {
                String id = placementIds.get(zone);

                if (id != null) {
                    RewardedVideoAd loadedAd = loadedAds.get(id);

                    // An invalidated video is replaced first. After that, loadedAd is non-null, so
                    // the null branch below cannot start a second load.
                    if (loadedAd != null && loadedAd.isAdInvalidated()) {
                        loadedAd = loadRewardedVideo(id);
                        loadedAds.put(id, loadedAd);
                    }

                    if (loadedAd == null) {
                        loadedAd = loadRewardedVideo(id);
                        loadedAds.put(id, loadedAd);
                    }
                }

            }
        });
    }

    /**
     * True only when the placement's video has finished loading and is not invalidated.
     */
    public boolean canShowZone(String zone) {
        boolean result = false;

        String id = placementIds.get(zone);

        if (id != null) {
            RewardedVideoAd loadedAd = loadedAds.get(id);

            if (loadedAd != null) {
                result = loadedAd.isAdLoaded() && !loadedAd.isAdInvalidated();
            }

        }

        return result;
    }

    public boolean showZone(String zone) {
        String id = placementIds.get(zone);

        if (id == null) {
            return false;
        }

        final RewardedVideoAd loadedAd = loadedAds.get(id);

        if (loadedAd == null) {
            return false;
        } else if (loadedAd.isAdLoaded() && !loadedAd.isAdInvalidated()) {
            // Unlike loading, the show is called on the caller's thread. Returning true means only
            // that show was called.
            loadedAd.show();
            return true;
        }

        return false;
    }

    /**
     * The zone-less variants never report or show an ad.
     */
    public boolean canShow() {
        return false;
    }

    public boolean show() {
        return false;
    }

    /**
     * The check and the queueing both happen on the UI thread, where onInitialized's flush also
     * runs, so a task is either run now or flushed later.
     */
    private void runWhenInitialized(final Runnable task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sdkInitialized) {
                    task.run();
                } else {
                    pendingTasks.add(task);
                }
            }
        });
    }

    /**
     * Posting from a fresh thread puts the task at the back of the UI queue instead of running it
     * inline when the caller is already on the UI thread.
     */
    private void runOnUiThreadAsync(Runnable task) {
        new Thread() {
            @Override
            public void run() {
                activity.runOnUiThread(task);
            }
        }.start();
    }

}
