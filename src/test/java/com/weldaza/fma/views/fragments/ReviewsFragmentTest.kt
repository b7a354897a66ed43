package com.weldaza.fma.views.fragments

import android.content.DialogInterface
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.api.request.ApiManager
import com.galrelor.domain.User
import com.google.gson.Gson
import com.weldaza.fma.Application
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.Studio
import standin.TestBackend
import standin.awaitMain
import standin.logInMember

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReviewsFragmentTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    /** Stores the studio as the start does, logs Jane in and opens the reviews screen in the main navigation; returns
     *  its list once loaded. */
    private fun logInAndOpenReviews(studio: Studio): RecyclerView {
        val store = PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
        store.setGymInfo(Gson().fromJson(
            java.net.URL(System.getProperty("foylife.backend") + "engage/api2/gym/${studio.siteId}").readText(), GymInfo::class.java))
        store.setMasterLocationId(studio.siteId)
        logInMember("jane@foylife.example", "yoga123")
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        val reviews = ReviewsFragment()
        activity.navigateTo(reviews)
        awaitMain { reviews.view != null }
        val list = reviews.requireView().findViewById<RecyclerView>(android.R.id.list)
        awaitMain { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun theReviewsListShowsTheStudiosReviewsWithTheirInstructor() {
        val studio = TestBackend.start()
        val list = logInAndOpenReviews(studio)
        val row = list.getChildAt(0)
        val review = studio.reviews[0]
        assertEquals(studio.reviews.size, list.adapter!!.itemCount)
        assertEquals("by Jane Doe", row.findViewById<TextView>(R.id.rating_row_rater_name).text.toString())
        assertEquals("with ${review.visit.studioClass.staff.name}", row.findViewById<TextView>(R.id.rating_row_visit_staff).text.toString())
        assertEquals(review.text, row.findViewById<TextView>(R.id.rating_row_review_text).text.toString())
    }

    @Test
    fun theAuthorCanDeleteTheirReviewFromItsDetails() {
        val studio = TestBackend.start()
        val list = logInAndOpenReviews(studio)
        list.getChildAt(0).performClick()
        awaitMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        awaitMain { list.adapter!!.itemCount == 0 }
        assertEquals(0, studio.reviews.size)
    }
}
