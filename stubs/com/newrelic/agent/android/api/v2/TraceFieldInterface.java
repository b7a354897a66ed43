// Stand-in for the New Relic Android agent (com.newrelic.agent.android, not served): the
// interface its rewriter adds to traced activities and fragments.
package com.newrelic.agent.android.api.v2;

import com.newrelic.agent.android.tracing.Trace;

public interface TraceFieldInterface {
    void _nr_setTrace(Trace trace);
}
