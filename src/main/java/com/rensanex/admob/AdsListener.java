/*
 * Loads and shows AdMob rewarded ads by zone name and reports readiness and rewards to the native
 * side through VideoAdsJNI. onCreate must run first: it stores the activity and builds the
 * zone-to-unit map from AdmobConfig. init starts the SDK once per instance, then loads one ad per
 * unit and runs any loadZone requests that were queued before then. Each unit has at most one
 * current RewardedAd in loadedAds, and that ad can be shown only after its load succeeds and it
 * joins readyAds. showZone takes the ad out of readyAds, and the show callbacks drop its entry and
 * start a new load.
 */
package com.rensanex.admob;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.rensanex.common.ActivityObserver;
import com.rensanex.common.VideoAdsJNI;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdsListener extends ActivityObserver {

    /**
     * Static, so it outlives this instance; a later instance's onCreate calls init when it is set.
     */
    private static boolean initRequested;

    private Activity activity;
    /**
     * Zone name to ad unit id.
     */
    private ConcurrentHashMap<String, String> placementIds = new ConcurrentHashMap<>();
    /**
     * Ad unit id to its current ad, whether still loading or loaded.
     */
    private ConcurrentHashMap<String, RewardedAd> loadedAds = new ConcurrentHashMap<>();
    /**
     * Ads whose load succeeded and that have not been shown yet; an ad that is in loadedAds but
     * not here is still loading.
     */
    private Set<RewardedAd> readyAds = Collections.synchronizedSet(new HashSet<>());
    /**
     * loadZone tasks added before the SDK is initialized; they are added and run only on the UI
     * thread.
     */
    private ArrayList<Runnable> pendingTasks = new ArrayList<>();
    private boolean initStarted;
    private boolean sdkInitialized;

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;

        // If the sizes differ, no zone is mapped and init is not called here, so every zone lookup
        // later returns null. For example, four ids and four names give four zones.
        if (AdmobConfig.placement_ids.size() == AdmobConfig.placement_names.size()) {
            for (int i = 0; i < AdmobConfig.placement_ids.size(); i++) {
                String id = AdmobConfig.placement_ids.get(i);
                String zone = AdmobConfig.placement_names.get(i);
                placementIds.put(zone, id);
            }

            if (initRequested) {
                init();
            }
        }
    }

    /**
     * The task is posted from a fresh thread, so it always goes to the back of the UI queue rather
     * than running inline, which it would if runOnUiThread were called on the UI thread.
     */
    private void runOnUiThreadAsync(Runnable task) {
        new Thread() {
            @Override
            public void run() {
                activity.runOnUiThread(task);
            }
        }.start();
    }

    public void init() {
        initRequested = true;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second init on the same instance stops here; initRequested has already been
                // set again above.
                if (initStarted) {
                    return;
                }
                initStarted = true;
                // a WebView is created once on the UI thread before the SDK is initialized
                new WebView(activity);

                // The initialize call is posted from another thread, so it runs in a later UI
                // message than the one that created the WebView.
                new Thread() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MobileAds.initialize(activity, AdmobConfig.id);

                                // This is set before the queued tasks run. Any loadZone that
                                // reaches the UI thread after this point runs its task directly
                                // instead of queueing it.
                                sdkInitialized = true;
                                loadMissingAds();

                                // The queue is flushed in a later UI message. By then
                                // loadMissingAds has already started loads, so queued tasks for
                                // those units find an entry and start nothing new.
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
                        });
                    }
                }.start();
            }
        });
    }

    /**
     * Returns at once. The ad joins readyAds only when the load callback fires. A failed load
     * drops the entry from loadedAds, so that the next load for the unit starts afresh.
     */
    private RewardedAd loadRewardedAd(String adUnit) {
        final RewardedAd ad = new RewardedAd(activity, adUnit);

        AdRequest request = new AdRequest.Builder().build();
        RewardedAdLoadCallback callback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // Joining readyAds is what makes canShowZone and showZone accept this ad. The
                // value 8 is always the one passed to ready.
                readyAds.add(ad);
                VideoAdsJNI.ready(8);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                // The two-argument remove only takes out the entry if it still holds this exact
                // ad, so a late failure cannot drop a newer ad for the same unit.
                loadedAds.remove(adUnit, ad);
            }
        };
        ad.loadAd(request, callback);
        return ad;
    }

    private void loadMissingAds() {
        // With more than five unit ids configured, no bulk loading happens, although loadZone
        // still loads single units. The four ids in AdmobConfig pass this check.
        if (AdmobConfig.placement_ids.size() > 5) {
            return;
        }

        // The loop runs over unit ids, so two zones that share an id also share one ad.
        for (String id : placementIds.values()) {
            RewardedAd loadedAd = loadedAds.get(id);

            // Units that already have an ad loading or ready are skipped, so repeated calls do not
            // start duplicate loads.
            if (loadedAd == null) {
                loadedAd = loadRewardedAd(id);
                loadedAds.put(id, loadedAd);
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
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
     * Unknown zones are ignored. Before the SDK is initialized, the request waits in pendingTasks,
     * and it stays there if init is never called.
     */
    public void loadZone(final String zone) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        String id = placementIds.get(zone);

                        if (id == null) {
                            return;
                        }

                        RewardedAd loadedAd = loadedAds.get(id);

                        if (loadedAd == null) {
                            loadedAd = loadRewardedAd(id);
                            loadedAds.put(id, loadedAd);
                        }
                    }
                };

                if (sdkInitialized) {
                    task.run();
                } else {
                    pendingTasks.add(task);
                }
            }
        });
    }

    /**
     * Returns true only when the zone maps to a unit whose current ad has finished loading and has
     * not been shown yet.
     */
    public boolean canShowZone(String zone) {
        String id = placementIds.get(zone);

        if (id == null) {
            return false;
        }

        RewardedAd ad = loadedAds.get(id);

        if (ad == null) {
            return false;
        }

        return readyAds.contains(ad);
    }

    /**
     * Returns true once the show is posted to the UI thread, not once the ad is actually on
     * screen.
     */
    public boolean showZone(String zone) {
        final String id = placementIds.get(zone);

        if (id == null) {
            return false;
        }

        final RewardedAd ad = loadedAds.get(id);

        if (ad == null) {
            return false;
        } else if (!readyAds.contains(ad)) {
            return false;
        }

        // The ad is removed from readyAds before it is shown, so another showZone for the zone
        // returns false at once, even though loadedAds keeps the ad until a callback fires.
        readyAds.remove(ad);

        RewardedAdCallback callback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onRewardedAdClosed() {
                // If the reward callback already fired, the map now holds the newer ad, so this
                // remove does nothing and loadMissingAds skips the unit because its load is
                // already under way.
                loadedAds.remove(id, ad);
                loadMissingAds();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The shown ad's entry is dropped and its unit reloaded on reward, on close or on
                // a failed show, whichever comes first.
                VideoAdsJNI.videoCompleted(false);
                loadedAds.remove(id, ad);
                loadMissingAds();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                loadedAds.remove(id, ad);
                loadMissingAds();
            }
        };
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.show(activity, callback);
            }
        });
        return true;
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

}
