package com.weldaza.fma.views.fragments

import android.os.Bundle
import android.widget.TextView
import app.api.DomainMapper
import app.session.SessionManager
import com.google.gson.Gson
import com.weldaza.fma.Application
import com.weldaza.fma.data.PreferenceStore
import com.weldaza.fma.model.GetStaffResponse
import com.weldaza.fma.model.GymInfo
import com.weldaza.fma.network.soap.staff.GetStaffRequest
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
import standin.Backend
import standin.TestBackend
import standin.awaitMain
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StaffInfoFragmentTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun theInstructorBioShowsTheStudioStaff() {
        val studio = TestBackend.start()
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).setGymInfo(Gson().fromJson(
            java.net.URL(System.getProperty("foylife.backend") + "engage/api2/gym/${studio.siteId}").readText(), GymInfo::class.java))
        var session: Any? = null
        SessionManager.loginWithCredentials("jane@foylife.example", "yoga123", { session = it }, { session = it })
        awaitMain { session != null }
        var staff: GetStaffResponse? = null
        GetStaffRequest(Date(), arrayOf("ClassInstructor"), { throw it }, { staff = it }).execute()
        awaitMain { staff != null }
        val maya = DomainMapper.convertStaff(staff!!.staffMembers.first { it.name == "Maya Patel" })

        val activity = Robolectric.buildActivity(MainNavigationActivity::class.java).setup().get()
        activity.navigateTo(StaffInfoFragment().apply { arguments = Bundle().apply { putParcelable("ScheduleStaffInfo.ARGS_STAFF_DATA", maya) } })
        awaitMain { activity.findViewById<TextView>(R.id.staff_description) != null }
        assertEquals("Maya Patel", activity.findViewById<TextView>(R.id.class_instructor)!!.text.toString())
        assertEquals(studio.staff[0].bio, activity.findViewById<TextView>(R.id.staff_description)!!.text.toString())
    }
}
