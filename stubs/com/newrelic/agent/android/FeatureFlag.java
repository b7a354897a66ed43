// Stand-in for the New Relic Android agent (com.newrelic.agent.android, not served): the
// feature flags util/AnalyticsTracker enables.
package com.newrelic.agent.android;

public enum FeatureFlag {
    NetworkRequests,
    NetworkErrorRequests
}
