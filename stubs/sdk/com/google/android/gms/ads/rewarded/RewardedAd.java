// Stand-in for Google Mobile Ads' rewarded ad: only the members this project calls. It serves no
// ads; it answers on the main looper as the SDK does.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedAd {

    /** Error code for the next loads, 0 for none; only a test's own call sets it. */
    public static int loadError;

    /** Error code for the next shows, 0 for none, and whether they earn the reward; only a test's own call sets them. */
    public static int showError;
    public static boolean earnReward = true;

    private static final Handler main = new Handler(Looper.getMainLooper());

    public RewardedAd(Context context, String adUnitId) {
    }

    /**
     * Ignores the request and fetches nothing; loadError is read now, so a later change reaches
     * only later loads.
     */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        final int error = loadError;
        main.post(() -> {
            if (error == 0) {
                callback.onRewardedAdLoaded();
            } else {
                callback.onRewardedAdFailedToLoad(error);
            }
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        final int error = showError;
        final boolean earn = earnReward;
        main.post(() -> {
            if (error != 0) {
                callback.onRewardedAdFailedToShow(error);
                return;
            }
            callback.onRewardedAdOpened();
            if (earn) {
                callback.onUserEarnedReward(new RewardItem() { });
            }
            callback.onRewardedAdClosed();
        });
    }
}
