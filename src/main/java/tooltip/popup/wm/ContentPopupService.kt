/*
 * Hosts tooltips in the nearest ancestor with id android.R.id.content, throwing if that lookup
 * yields null, and adds them with match-parent FrameLayout params.
 */
package tooltip.popup.wm

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.tooltip.ktx.findParentById

class ContentPopupService(descendant: View) : ViewGroupPopupService(
    descendant.findParentById(android.R.id.content)!!
) {

    override fun createMatchParentParams(viewGroup: ViewGroup): ViewGroup.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
}
