/*
 * Fans out activity lifecycle callbacks and activity results to every subscribed observer. The
 * owning activity calls each forwarding method from its matching override, and each method walks
 * the observer list in subscription order, calling the method of the same name on each observer.
 * The list is created in the constructor and only grows, because nothing ever removes an observer.
 */
package com.rensanex.common;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class ActivityCallbacks {

    public ActivityCallbacks() {
        observers = new ArrayList<IActivityObserver>();
    }

    /** Subscribes to lifecycle events. */
    public void subscribe(IActivityObserver observer) {
        // There is no duplicate check, so an observer subscribed twice receives every event twice.
        observers.add(observer);
    }

    public void onCreate(Activity activity) {
        for (IActivityObserver observer : observers) {
            observer.onCreate(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IActivityObserver observer : observers) {
            observer.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        for (IActivityObserver observer : observers) {
            observer.onStart(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IActivityObserver observer : observers) {
            observer.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (IActivityObserver observer : observers) {
            observer.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (IActivityObserver observer : observers) {
            observer.onDestroy(activity);
        }
    }

    /**
     * The codes and intent are passed on unchanged, so every observer sees every result, whatever
     * request code it carries.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityObserver observer : observers) {
            observer.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Notification order is the order in which observers were subscribed.
     */
    private ArrayList<IActivityObserver> observers;

}
