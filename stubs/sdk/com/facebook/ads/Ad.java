// Stand-in for the Audience Network SDK's ad type: the project only receives it.
package com.facebook.ads;

/**
 * Unlike the SDK's Ad, which declares methods such as loadAd and destroy, this declares none.
 */
public interface Ad {
}
