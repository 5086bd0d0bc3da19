/*
 * Launches the activity and sends one funnel step through its javaAnalytics; the step must arrive
 * as the first log entry under the foodevolution tag, in the format LogAnalyticsReporter writes.
 */
package com.rensanex.foodevolution;

import static org.junit.Assert.assertEquals;

import com.rensanex.stubs.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Funnel steps reach the reporter that the program adds. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void funnelStepReachesTheLog() throws Exception {
        MyNativeActivity program = (MyNativeActivity) Start.launch().get();
        program.javaAnalytics.reportFunnelStep("tutorial_done");
        assertEquals("funnel step tutorial_done", ShadowLog.getLogsForTag("foodevolution").get(0).msg);
    }
}
