/*
 * Opens a class's detail through the shared schedule helper and taps the instructor line in the
 * class header. It then checks that the staff screen shows the instructor's name and the bio the
 * studio holds for that class's staff. The line is found by its text among the header's direct
 * TextView children, polling until it appears.
 */
package com.weldaza.fma.views.fragments

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import com.weldaza.fma.Application
import com.weldaza.foylife.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.TestBackend
import standin.awaitMain
import standin.logInJaneToBook
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StaffInfoFragmentTest {
    @After fun tearDown() = TestBackend.logOutAndStop()

    @Test
    fun theClassInstructorOpensTheirBio() {
        val studio = logInJaneToBook()
        // Any future session of the class will do, since only its instructor matters here.
        val yoga = studio.classes.first { it.name == "Sunrise Yoga" && it.start.after(Date()) }
        val activity = openClassDetail("Sunrise Yoga", yoga)
        val header = activity.findViewById<ViewGroup>(R.id.classDetailBackground)
        var instructor: TextView? = null
        awaitMain { header.children.filterIsInstance<TextView>().firstOrNull { it.text.toString() == "with Maya Patel" }.also { instructor = it } != null }
        instructor!!.performClick()
        awaitMain { activity.findViewById<TextView>(R.id.staff_description) != null }
        assertEquals("Maya Patel", activity.findViewById<TextView>(R.id.class_instructor)!!.text.toString())
        assertEquals(yoga.staff.bio, activity.findViewById<TextView>(R.id.staff_description)!!.text.toString())
    }
}
