// Stand-in for the Audience Network SDK's rewarded video: only the members this project calls. It
// serves no ads; it answers on the main looper as the SDK does.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements Ad {

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static int created;
    private static int invalidBelow;

    private final int serial = created++;
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public RewardedVideoAd(Context context, String placementId) {
    }

    /** Invalidates every ad made so far, as expiry does; only a test's own call does it. */
    public static void invalidateAll() {
        invalidBelow = created;
    }

    public void setAdListener(RewardedVideoAdListener adListener) {
        listener = adListener;
    }

    /**
     * Every load succeeds here, so onError is never called, nor are onAdClicked or
     * onLoggingImpression anywhere in this stub.
     */
    public void loadAd() {
        main.post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return serial < invalidBelow;
    }

    public boolean show() {
        main.post(() -> {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
        return true;
    }

    public void destroy() {
        loaded = false;
    }
}
