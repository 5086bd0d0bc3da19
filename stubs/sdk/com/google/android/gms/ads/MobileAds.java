// Stand-in for the Google Mobile Ads SDK's entry point: only the members this project calls.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * An empty body here, unlike the SDK, which starts itself with this app id.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
