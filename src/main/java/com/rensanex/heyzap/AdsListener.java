/*
 * Starts Heyzap in onCreate, registers the incentive result listener, and fetches the unnamed
 * incentivized ad plus each HeyZapConfig zone. The can and show pairs check availability first;
 * show methods call display directly on the calling thread with the activity last set by onCreate
 * or onResume.
 */
package com.rensanex.heyzap;

import android.app.Activity;
import android.content.Intent;

import com.rensanex.common.ActivityObserver;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;

public class AdsListener extends ActivityObserver {

	private Activity activity;	
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public void onCreate(Activity activity) {
		
		 HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", activity);
		 IncentivizedAd.setOnIncentiveResultListener(new IncentiveResultListener(this));
		 IncentivizedAd.fetch();
		 
		 for (String zone : HeyZapConfig.allZones)
			 IncentivizedAd.fetch(zone);
		 
		 // Stored after the fetches; show and showZone use it, so onCreate or onResume must have
		 // run first.
		 this.activity = activity;
        
	}

	@Override
	public void onDestroy(Activity activity) {		
	}

	@Override
	public void onPause(Activity activity) {
		
	}

	@Override
	public void onResume(Activity activity) {
		
		this.activity = activity;
		
	}

 	public boolean canShowZone(String zone) {
 		
 		return IncentivizedAd.isAvailable(zone);
 		
 	}
 	
 	public boolean showZone(String zone) {
 		
 		if (IncentivizedAd.isAvailable(zone)) {
 			IncentivizedAd.display(activity, zone);
 			return true;
 		} else 
 			return false;
 	
 	}

 	public boolean canShow() {
		return IncentivizedAd.isAvailable();
 	}
 	
 	public boolean show() {
 		 		
 		if (IncentivizedAd.isAvailable()) {
 			IncentivizedAd.display(activity);
 			return true;
 		} else
 			return false;
 		
 	}
 	
}
