/*
 * Shows the video main layout and reports each start and stop of this activity to the New Relic
 * application state monitor.
 */
package com.weldaza.fma.feature.video

import androidx.appcompat.app.AppCompatActivity
import com.weldaza.foylife.R
import com.newrelic.agent.android.background.ApplicationStateMonitor

class VideoMainActivity : AppCompatActivity(R.layout.activity_video_main) {

    override fun onStart() {
        super.onStart()
        // Each report here is paired with the activityStopped call in onStop.
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }
}
