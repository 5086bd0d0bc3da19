/*
 * Pairs three Audience Network placement ids with zone names by list position for AdsListener to
 * map at onCreate.
 */
package com.rensanex.audiencenetwork;

import java.util.ArrayList;

public final class AudienceNetworkConfig {

    /**
     * Entry i here belongs to entry i of placement_names; if the list sizes differ, no zones are
     * mapped.
     */
    public static final ArrayList<String> placement_ids = new ArrayList<>();
    public static final ArrayList<String> placement_names = new ArrayList<>();

    static {
        placement_ids.add("YOUR_AUDIENCE_NETWORK_DOUBLER_PLACEMENT_ID");
        placement_names.add("doubler");

        placement_ids.add("YOUR_AUDIENCE_NETWORK_OFFLINEDOUBLER_PLACEMENT_ID");
        placement_names.add("offlinedoubler");

        placement_ids.add("YOUR_AUDIENCE_NETWORK_CHARACTER_PLACEMENT_ID");
        placement_names.add("character");

    }

}
