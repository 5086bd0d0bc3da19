/*
 * Carries ad-provider events and other app data into native code. Each notification method maps to
 * one event code and calls the native event(code, provider, arg0, arg1), sending 0 for any
 * argument it doesn't use. The other native methods pass crash traces, referrer data and
 * advertising ids to native code, or read values back through get. The library that implements
 * them must be loaded before any call, which the activity does in its static initializer.
 */
package com.rensanex.common;

/** Common JNI methods. */
public class VideoAdsJNI {

    /**
     * These codes 1–9 are what native code receives as the first argument to event.
     */
    private static final int EVENT_INIT = 1;
    private static final int EVENT_AD_RECEIVED = 2;
    private static final int EVENT_FAILED_TO_RECEIVE_AD = 3;
    private static final int EVENT_VIDEO_BEGAN = 4;
    private static final int EVENT_VIDEO_ENDED = 5;
    private static final int EVENT_AD_DISPLAYED = 6;
    private static final int EVENT_AD_HIDDEN = 7;
    private static final int EVENT_INVALID_ID = 8;
    private static final int EVENT_NOT_READY = 9;

    public static void init(int provider) {
        VideoAdsJNI.event(EVENT_INIT, provider, 0, 0);
    }

    public static void ad_received(int provider, int placement) {
        VideoAdsJNI.event(EVENT_AD_RECEIVED, provider, placement, 0);
    }

    /**
     * The error value travels in arg1.
     */
    public static void failed_to_receive_ad(
        int provider, int placement, int error) {
        VideoAdsJNI.event(
            EVENT_FAILED_TO_RECEIVE_AD, provider, placement, error);
    }

    public static void video_playback_began(int provider, int placement) {
        VideoAdsJNI.event(EVENT_VIDEO_BEGAN, provider, placement, 0);
    }

    /**
     * The skipped flag is encoded in arg1 as 1 when true and 0 otherwise.
     */
    public static void video_playback_ended(
        int provider, int placement, boolean skipped) {
        VideoAdsJNI.event(
            EVENT_VIDEO_ENDED, provider, placement, skipped ? 1 : 0);
    }

    public static void ad_displayed(int provider, int placement) {
        VideoAdsJNI.event(EVENT_AD_DISPLAYED, provider, placement, 0);
    }

    public static void ad_hidden(int provider, int placement) {
        VideoAdsJNI.event(EVENT_AD_HIDDEN, provider, placement, 0);
    }

    public static void invalid_id(int provider, int placement) {
        VideoAdsJNI.event(EVENT_INVALID_ID, provider, placement, 0);
    }

    public static void not_ready(int provider, int placement) {
        VideoAdsJNI.event(EVENT_NOT_READY, provider, placement, 0);
    }

    /** Forwards an event to native code. */
    public static native void event(int code, int provider, int arg0, int arg1);

    /**
     * Receives the stack-trace text of uncaught exceptions from the activity's crash handler.
     */
    public static native void crash(String stackTrace);

    /**
     * Status reads codes 0–3 as ms since first onCreate, with 0 meaning unset, and reads code 4 as
     * a raw value.
     */
    public static native int get(int code);

    public static native void videoCompleted(boolean skipped);

    public static native void link(String url);

    /**
     * Called from a background thread once the advertising id lookup succeeds.
     */
    public static native void id(String id, boolean limitAdTracking);

    /**
     * Called with values taken from the response object in the activity's attribute method.
     */
    public static native void ref(String ref, long clickNanos, long installNanos);

    public static native void ready(int provider);
}
