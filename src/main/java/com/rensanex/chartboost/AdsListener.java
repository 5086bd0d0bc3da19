/*
 * Forwards each activity lifecycle callback to Chartboost and offers rewarded-video checks and
 * display by location name. onCreate starts the SDK, sets the delegate, and caches the "Default"
 * location plus each ChartboostConfig zone. Display is posted to the UI thread of the activity
 * recorded in onCreate or the latest onResume.
 */
package com.rensanex.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.rensanex.common.ActivityObserver;

public class AdsListener extends ActivityObserver {

	private Activity activity;	
		
	@Override
	public void onCreate(Activity activity) {
	 
		this.activity = activity;
		
		/*********************
		 * Start Chartboost
		 *********************/
		
		Chartboost.startWithAppId(activity, ChartboostConfig.id, ChartboostConfig.signature);
		Chartboost.onCreate(activity);
		 
		Chartboost.setDelegate(new ChartboostDelegate(this));
	
		Chartboost.cacheRewardedVideo("Default");
		
		for (String zone : ChartboostConfig.allZones)
			Chartboost.cacheRewardedVideo(zone);
		
	}

	@Override
	public void onStart(Activity activity) {
		
		Chartboost.onStart(activity);		
			
	}

	@Override
	public void onResume(Activity activity) {
		
    	this.activity = activity; 
        Chartboost.onResume(activity);
		    	
	}

	@Override
	public void onPause(Activity activity) {
		
		Chartboost.onPause(activity);
		
	}

	@Override
	public void onStop(Activity activity) {

		Chartboost.onStop(activity);
		
	}

	@Override
	public void onDestroy(Activity activity) {

		Chartboost.onDestroy(activity);
		
	}

 	public boolean canShowZone(String zone) {
 		
 		// An empty name falls back to the "Default" location, so showZone("") behaves as show().
 		if (zone.isEmpty())
 			return canShow();
 		else 
 			return Chartboost.hasRewardedVideo(zone);
 		
 	}
 	
 	public boolean showZone(String zone) {
 		
 		if (zone.isEmpty())
 			return show();
 		else
 			if (Chartboost.hasRewardedVideo(zone)) {
 				// Availability is checked before posting, so true means a show task was queued,
 				// not that the video played.
 				activity.runOnUiThread(new ShowZoneTask(this, zone));
 				return true;
 			} else 
 				return false;
 		
 	}

 	public boolean canShow() {
		return Chartboost.hasRewardedVideo("Default");
 	}
 	
 	public boolean show() {
 		 		
 		if (Chartboost.hasRewardedVideo("Default")) {
 			activity.runOnUiThread(new ShowTask(this));
 			return true;
 		} else
 			return false;
 		
 	}
 	
}
