// Stand-in for the Audience Network SDK's rewarded video listener: only the members this project
// calls.
package com.facebook.ads;

public interface RewardedVideoAdListener {

    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();

    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
