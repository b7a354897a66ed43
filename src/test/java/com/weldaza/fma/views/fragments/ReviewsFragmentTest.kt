/*
 * Tests the reviews screen with a logged-in member. A shared helper stores the studio and loads
 * the site data through the same loader used at start-up. It then opens the drawer's reviews row,
 * waits for the list to fill and lays the list out so its rows exist as child views. One test
 * compares the first row with the studio's first review. The other opens that row's details,
 * deletes the review, and checks both the list and the studio.
 */
package com.weldaza.fma.views.fragments

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.api.request.ApiManager
import com.galrelor.domain.User
import com.weldaza.fma.Application
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.domain.view.SiteDataLoader
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.openDrawerRow
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInMember
import standin.storeStudioGym

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReviewsFragmentTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    /** Stores the studio and its site data as the start does, logs Jane in and opens the drawer's reviews row; returns
     *  its list once loaded. */
    private fun logInAndOpenReviews(studio: Studio): RecyclerView {
        val store = storeStudioGym(studio)
        logInMember("jane@foylife.example", "yoga123")
        // the splash screen's site data: the master location whose reviews the app shows
        var loaded = false
        // onError rethrows, so a failed load fails the test at once instead of waiting for
        // awaitMain to time out.
        SiteDataLoader(store, object : SiteDataLoader.SiteDataCallback {
            override fun onInfoLoaded(store: PreferenceStore) {}
            override fun onLoadComplete(store: PreferenceStore) { loaded = true }
            override fun onError(e: Exception) = throw e
        }).loadAll()
        // The activity is built only after loading completes, so the drawer opens with the site
        // data already stored.
        awaitMain { loaded }
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        openDrawerRow(activity, "Reviews")
        var reviews: ReviewsFragment? = null
        // The also call keeps each fragment it finds, so the loop ends holding the one whose view
        // exists.
        awaitMain { (activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as? ReviewsFragment).also { reviews = it }?.view != null }
        val list = reviews!!.requireView().findViewById<RecyclerView>(android.R.id.list)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        // A RecyclerView creates no child rows until it is measured and laid out, so without these
        // two calls getChildAt(0) would be null.
        list.measure(0, 0)
        // 1080 by 4000 pixels leaves room for at least the first rows.
        list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun theReviewsListShowsTheStudiosReviewsWithTheirInstructor() {
        val studio = TestBackend.start()
        val list = logInAndOpenReviews(studio)
        val row = list.getChildAt(0)
        val review = studio.reviews[0]
        // The counts must match, so every review the studio holds is listed.
        assertEquals(studio.reviews.size, list.adapter!!.itemCount)
        // The rater line of the first row shows the logged-in member's name.
        assertEquals("by Jane Doe", row.findViewById<TextView>(R.id.rating_row_rater_name).text.toString())
        assertEquals("with ${review.visit.studioClass.staff.name}", row.findViewById<TextView>(R.id.rating_row_visit_staff).text.toString())
        assertEquals(review.text, row.findViewById<TextView>(R.id.rating_row_review_text).text.toString())
    }

    @Test
    fun theAuthorCanDeleteTheirReviewFromItsDetails() {
        val studio = TestBackend.start()
        val list = logInAndOpenReviews(studio)
        list.getChildAt(0).performClick()
        awaitMain { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        awaitMain { list.adapter!!.itemCount == 0 }
        // The studio's own list is checked as well, so the delete must have reached the backend.
        assertEquals(0, studio.reviews.size)
    }
}
