/*
 * Gives observers a base whose seven callbacks, the six lifecycle stages and onActivityResult, all
 * do nothing, so a subclass overrides only the events it handles and still meets
 * IActivityObserver.
 */
package com.rensanex.common;

import android.app.Activity;
import android.content.Intent;

/** Lifecycle observer that ignores every event it does not override. */
public abstract class ActivityObserver implements IActivityObserver {

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
