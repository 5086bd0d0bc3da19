// Stand-in for Google Mobile Ads' reward: the project only receives it.
package com.google.android.gms.ads.rewarded;

/**
 * Has no getType or getAmount here, unlike the SDK's reward.
 */
public interface RewardItem {
}
