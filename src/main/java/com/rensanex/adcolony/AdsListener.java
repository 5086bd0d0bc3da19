/*
 * Drives the AdColony SDK from activity lifecycle callbacks and offers checks and display of ads
 * by zone name. onCreate runs configure once; pause, resume and all queries act only if it
 * succeeded. Names resolve to zone ids that key the ae objects built in configure, and display is
 * posted to the UI thread of the last activity seen.
 */
package com.rensanex.adcolony;

import android.app.Activity;
import android.content.Intent;

import com.rensanex.common.ActivityObserver;
import com.jirbo.adcolony.ae;
import com.jirbo.adcolony.j;

import java.util.HashMap;

public class AdsListener extends ActivityObserver {

	private Activity activity;	
	HashMap<String, ae> zoneAds = new HashMap<String, ae>();	
	private boolean configured = false;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onCreate(Activity activity) {

		configured = configure(activity);
			
	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onPause(Activity activity) {

		if (configured)
			j.c();
		
	}

	@Override
	public void onResume(Activity activity) {
		
		if (configured)
			j.a(activity);
		
		this.activity = activity;
		
	}

	/**
	 * Any exception returns false, so configured stays false and every can or show method reports
	 * false.
	 */
	private boolean configure(Activity activity) {
		
        try
        {
        	j.a(activity, "version:" + AdColonyConfig.version + ",store:google", AdColonyConfig.id, AdColonyConfig.allZones.toArray(new String[AdColonyConfig.allZones.size()]));
		    j.a(new AdColonyListener(this));
		    
		    this.activity = activity;
		    
		    for (String zone : AdColonyConfig.allZones) {
		    	zoneAds.put(zone, new ae(zone));
		    }
		    
		    return true;
        }
        catch (Exception e)
        {
        	return false;
        	
        }
	}
	
 	public boolean canShowZone(String zone) {

 		if (!configured)
 			return false;
 		
 		// Unknown names map to the default zone, which configure always put in zoneAds, so the
 		// lookup finds an entry.
 		zone = AdColonyConfig.zoneWithNameElseDefault(zone);
 		ae ad = zoneAds.get(zone);
 		return ad.e();
 		
 	}
 	
 	public boolean showZone(String zone) {
 		
 		if (!configured)
 			return false;

 		zone = AdColonyConfig.zoneWithNameElseDefault(zone);
 		ae ad = zoneAds.get(zone);
 		
 		if (ad.e()) {
 			activity.runOnUiThread(new ShowZoneTask(this, ad, zone));
 			 return true;
 		} else 
 			return false;
 		
 	}

 	public boolean canShow() {
 		return canShowZone("default");
 	}
 	
 	public boolean show() {
 		return showZone("default");
 	}
 	
}
