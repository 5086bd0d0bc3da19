/*
 * Lists the Chartboost location names that AdsListener caches at start besides "Default", with the
 * app id and signature.
 */
package com.rensanex.chartboost;

import java.util.ArrayList;

public final class ChartboostConfig {

	public static final String id = "YOUR_CHARTBOOST_APP_ID";
	public static final String signature = "YOUR_CHARTBOOST_APP_SIGNATURE";
	
	public static final ArrayList<String> allZones = new ArrayList<String>();
		
	static {
		allZones.add("doubler"); 
		allZones.add("offlinedoubler");
	}
}
