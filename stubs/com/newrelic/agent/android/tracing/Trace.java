// Stand-in for the New Relic Android agent (com.newrelic.agent.android, not served): the
// trace type handed to TraceFieldInterface._nr_setTrace.
package com.newrelic.agent.android.tracing;

public class Trace {
}
