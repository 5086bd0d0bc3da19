/*
 * Logs each funnel step at info level as "funnel step <step>", tagged with the name given to the
 * constructor.
 */
package com.rensanex.common;

import android.util.Log;

/** Writes each analytics event to the Android log under the app's name. */
public class LogAnalyticsReporter implements IAnalyticsReporter {
    private String appName;

    public LogAnalyticsReporter(String appName) {
        this.appName = appName;
    }

    @Override
    public void reportFunnelStep(String step) {
        Log.i(appName, "funnel step " + step);
    }
}
