package com.weldaza.fma.feature.profile

import androidx.recyclerview.widget.RecyclerView
import app.api.request.ApiManager
import app.session.SessionManager
import com.galrelor.domain.Token
import com.facebook.internal.FacebookInitProvider
import com.google.android.material.tabs.TabLayout
import com.weldaza.fma.views.logInAtTheStudio
import com.weldaza.fma.views.texts
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.TestBackend
import standin.awaitMain

@RunWith(RobolectricTestRunner::class)
class PassesTabTest {

    @After
    fun tearDown() {
        SessionManager.logout()
        stopKoin()
        TestBackend.stop()
    }

    @Test
    fun thePassesTabShowsTheMembersActivePassWithItsRemainingClasses() {
        // the splash screen's app token, which the Connect v3 client keeps until the member's token replaces it
        TestBackend.start()
        var token: Token? = null
        ApiManager.getInstance().tokenApi.fetchToken({ token = it }, { throw it })
        awaitMain { token != null }
        SessionManager.setAccessToken(token)
        logInAtTheStudio()
        Robolectric.setupContentProvider(FacebookInitProvider::class.java)
        val activity = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        activity.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        lateinit var texts: List<String>
        awaitMain {
            val passes = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.firstOrNull { it is PassesFragment }
            val list = passes?.view?.findViewById<RecyclerView>(R.id.recycler_view) ?: return@awaitMain false
            list.measure(0, 0)
            list.layout(0, 0, 1080, 20000)
            texts = (0 until list.childCount).flatMap { list.getChildAt(it).texts() }
            "10 Class Pack" in texts
        }
        assertTrue(texts.containsAll(listOf("Active", "10 Class Pack", "7 of 10 remaining")))
        assertEquals("listed once, as active", 1, texts.count { it == "10 Class Pack" })
    }
}
