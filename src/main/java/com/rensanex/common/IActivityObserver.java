/*
 * One callback per lifecycle stage, each given the Activity, plus onActivityResult, which gets
 * only the request code, the result code and the returned Intent.
 */
package com.rensanex.common;

import android.app.Activity;
import android.content.Intent;

/** Receives the activity lifecycle events that ActivityCallbacks forwards. */
public interface IActivityObserver {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
