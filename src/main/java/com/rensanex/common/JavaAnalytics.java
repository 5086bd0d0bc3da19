/*
 * Broadcasts funnel-step events to each registered reporter in the order the reporters were added;
 * with no reporters added, a report does nothing.
 */
package com.rensanex.common;

import java.util.ArrayList;

/** Reports events to all registered analytics reporters. */
public class JavaAnalytics {
    private ArrayList<IAnalyticsReporter> reporters =
        new ArrayList<>();

    /** Reports funnel step analytics event. */
    public void reportFunnelStep(String step) {
        for (IAnalyticsReporter reporter : reporters) {
            reporter.reportFunnelStep(step);
        }
    }

    /** Adds reporter. */
    public void add(IAnalyticsReporter reporter) {
        reporters.add(reporter);
    }
}
