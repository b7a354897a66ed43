/*
 * Checks the drawer's promotion group after the studio's gym info is stored with a gym id. Opening
 * the drawer row fills a pager with the promotions and shows the first caption. A tap on the image
 * then replaces the content with a browser fragment that carries the promotion's link. Each wait
 * polls the main looper because loading happens asynchronously.
 */
package com.weldaza.fma.views.fragments

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.weldaza.fma.views.BrowserActivity
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.fma.views.openDrawerRow
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import standin.TestBackend
import standin.awaitMain
import standin.storeStudioGym

/** The drawer's promotion group shows the studio's promotions, a page each; tapping one opens its page. */
@RunWith(RobolectricTestRunner::class)
class PromoFragmentTest {
    /**
     * Stops Koin and the backend but does not log out, since this test logs no member in.
     */
    @After fun tearDown() { stopKoin(); TestBackend.stop() }

    @Test
    fun aPromotionGroupShowsItsPromotionsAndOneOpensItsLink() {
        storeStudioGym(TestBackend.start()).setGymId("5730-1")
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        openDrawerRow(activity, "What's on")
        awaitMain { activity.findViewById<ViewPager>(R.id.pager)?.adapter != null }
        // Two pages, one for each promotion the studio serves.
        assertEquals(2, activity.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        awaitMain { activity.findViewById<TextView>(R.id.promo_caption)?.visibility == View.VISIBLE }
        assertEquals("Bring a friend for free", activity.findViewById<TextView>(R.id.promo_caption).text.toString())
        // the studio serves no image at the promotion's address: the spinner goes once the load fails
        awaitMain { activity.findViewById<ProgressBar>(R.id.loading).visibility == View.GONE }

        activity.findViewById<ImageView>(R.id.promo_image).performClick()
        // Running the looper lets the fragment transaction from the tap finish before the content
        // fragment is read.
        ShadowLooper.idleMainLooper()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as BrowserFragment
        // The link is read from the fragment's arguments under the browser activity's URL key.
        assertEquals("https://foylife.example/friend", page.requireArguments().getString(BrowserActivity.EXTRA_URL))
    }
}
