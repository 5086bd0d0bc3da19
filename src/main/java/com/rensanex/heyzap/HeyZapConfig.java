/*
 * Names the Heyzap tags that AdsListener fetches at start besides the unnamed ad.
 */
package com.rensanex.heyzap;

import java.util.ArrayList;

public final class HeyZapConfig {

	public static final ArrayList<String> allZones = new ArrayList<String>();
		
	static {
		allZones.add("doubler"); 
		allZones.add("offlinedoubler");
	}
}
