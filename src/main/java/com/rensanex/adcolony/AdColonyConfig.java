/*
 * Holds fixed AdColony settings and the zone table. The static block puts the default zone first
 * in allZones, then adds each named zone to both collections, so every nameToZone value is also in
 * allZones.
 */
package com.rensanex.adcolony;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdColonyConfig {

	public static final String id = "YOUR_ADCOLONY_APP_ID";
	public static final String version = "43.0.0";
	public static final String zone = "YOUR_ADCOLONY_DEFAULT_ZONE_ID";
	
	public static final ArrayList<String> allZones = new ArrayList<String>();
	public static final HashMap<String, String> nameToZone = new HashMap<String, String>();
	
	static {
		
		allZones.add(zone);
		
		nameToZone.put("doubler", "YOUR_ADCOLONY_DOUBLER_ZONE_ID");
		allZones.add("YOUR_ADCOLONY_DOUBLER_ZONE_ID");
		
		nameToZone.put("offlinedoubler", "YOUR_ADCOLONY_OFFLINEDOUBLER_ZONE_ID");
		allZones.add("YOUR_ADCOLONY_OFFLINEDOUBLER_ZONE_ID");
		
	}
	
	/**
	 * Names not in the table, such as "default", resolve to zone.
	 */
	public static String zoneWithNameElseDefault(String name) {
		
		if (nameToZone.containsKey(name))
			return nameToZone.get(name);
		else
			return zone;
		
	}
}
