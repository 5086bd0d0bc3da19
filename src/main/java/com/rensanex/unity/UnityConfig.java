/*
 * Fixed Unity Ads settings read by AdsListener: the game id and test flag for initialization, and
 * the zone ids it will show.
 */
package com.rensanex.unity;

import java.util.ArrayList;

public final class UnityConfig {
    public static final String id = "YOUR_UNITY_GAME_ID";
    public static final boolean testMode = false;
    public static final ArrayList<String> allZones = new ArrayList<>();

    static {
        allZones.add("rewardedVideoZone");
        allZones.add("doubler");
        allZones.add("offlinedoubler");
        allZones.add("character");
    }
}
