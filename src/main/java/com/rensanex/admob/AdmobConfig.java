/*
 * Holds the app id that AdsListener.init passes to MobileAds.initialize, and two lists that pair
 * each ad unit id with a zone name.
 */
package com.rensanex.admob;

import java.util.ArrayList;

public final class AdmobConfig {

    public static final String id = "YOUR_ADMOB_APP_ID";

    /**
     * Entry i of placement_ids belongs to entry i of placement_names, so both lists must be added
     * to together; if their sizes differ, AdsListener maps no zones.
     */
    public static final ArrayList<String> placement_ids = new ArrayList<>();
    public static final ArrayList<String> placement_names = new ArrayList<>();

    static {
        placement_ids.add("YOUR_ADMOB_CHARACTER_AD_UNIT_ID");
        placement_names.add("character");

        placement_ids.add("YOUR_ADMOB_COINS_AD_UNIT_ID");
        placement_names.add("coins");

        placement_ids.add("YOUR_ADMOB_DOUBLER_AD_UNIT_ID");
        placement_names.add("doubler");

        placement_ids.add("YOUR_ADMOB_OFFLINEDOUBLER_AD_UNIT_ID");
        placement_names.add("offlinedoubler");

    }

}
