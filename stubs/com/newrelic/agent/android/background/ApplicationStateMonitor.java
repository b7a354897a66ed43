// Stand-in for the New Relic Android agent (com.newrelic.agent.android, not served): counts
// started activities to know whether the app is in the foreground.
package com.newrelic.agent.android.background;

import java.util.concurrent.atomic.AtomicInteger;

public final class ApplicationStateMonitor {
    private static final ApplicationStateMonitor instance = new ApplicationStateMonitor();
    private final AtomicInteger activityCount = new AtomicInteger();

    private ApplicationStateMonitor() {
    }

    public static ApplicationStateMonitor getInstance() {
        return instance;
    }

    public void activityStarted() {
        activityCount.incrementAndGet();
    }

    public void activityStopped() {
        activityCount.updateAndGet(count -> Math.max(0, count - 1));
    }
}
