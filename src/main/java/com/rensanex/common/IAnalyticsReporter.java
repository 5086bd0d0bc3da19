package com.rensanex.common;

/** Receives the analytics events that JavaAnalytics reports. */
public interface IAnalyticsReporter {

    /** Reports funnel step analytics event. */
    void reportFunnelStep(String step);
}
