package com.weldaza.fma.views.fragments

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.weldaza.fma.model.Promo
import com.weldaza.fma.views.BrowserActivity
import com.weldaza.fma.views.MainNavigationActivity
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A promotion shows its caption; tapping it opens its page. */
@RunWith(RobolectricTestRunner::class)
class PromoFragmentTest {
    @After fun tearDown() = stopKoin()

    @Test
    fun aPromoShowsItsCaptionAndOpensItsLink() {
        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        val promo = Promo().apply { title = "Summer pass -20%"; url = "http://localhost/promo.png"; link = "studio.example/summer" }
        activity.navigateTo(PromoFragment.newInstance(promo))
        ShadowLooper.idleMainLooper()
        val caption = activity.findViewById<TextView>(R.id.promo_caption)
        assertEquals(View.VISIBLE, caption.visibility)
        assertEquals("Summer pass -20%", caption.text.toString())

        activity.findViewById<ImageView>(R.id.promo_image).performClick()
        ShadowLooper.idleMainLooper()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_content) as BrowserFragment
        assertEquals("http://studio.example/summer", page.requireArguments().getString(BrowserActivity.EXTRA_URL))
    }
}
