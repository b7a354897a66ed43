/*
 * Demo activity that shows the sandbox layout and reports its start and stop to the agent's
 * ApplicationStateMonitor.
 */
package com.galrelor.videoplayer.demo

import androidx.appcompat.app.AppCompatActivity
import com.galrelor.videoplayer.R
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace

@Instrumented
class DemoVideoPlayerSandboxActivity : AppCompatActivity(R.layout.demo_activity_video_player_sandbox),
    TraceFieldInterface {
    // Tracing state is not kept by this activity.
    override fun _nr_setTrace(trace: Trace?) {
    }

    override fun onStart() {
        super.onStart()
        // Each start report is paired with the stop report in onStop, and both come after the
        // super call.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }
}
