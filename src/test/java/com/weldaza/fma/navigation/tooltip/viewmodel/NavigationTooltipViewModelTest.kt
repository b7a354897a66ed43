package com.weldaza.fma.navigation.tooltip.viewmodel

import android.os.Looper
import com.weldaza.fma.domain.Visibility
import com.weldaza.fma.domain.repository.Availability
import com.weldaza.fma.feature.profile.auth.ConsumeNavigationTooltip
import com.weldaza.fma.feature.profile.auth.GetNavigationTooltipStatus
import com.weldaza.fma.feature.profile.interactor.AuthenticationStateMapper
import com.weldaza.fma.selection.Expandable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NavigationTooltipViewModelTest {
    private var loggedIn = true
    private val flags = mutableMapOf("expanded" to false, "selected" to false)
    private val storage = object : Expandable {
        override fun isExpanded() = flags.getValue("expanded")
        override fun setExpanded(expanded: Boolean) { flags["expanded"] = expanded }
        override fun isSelected() = flags.getValue("selected")
        override fun setSelected(selected: Boolean) { flags["selected"] = selected }
    }
    private val viewModel = NavigationTooltipViewModel(
        GetNavigationTooltipStatus(AuthenticationStateMapper(object : Availability {
            override fun isAvailable() = loggedIn
        }), storage),
        ConsumeNavigationTooltip(storage)
    )

    private fun status(): Visibility? {
        viewModel.refreshTooltipStatus()
        shadowOf(Looper.getMainLooper()).idle()
        return viewModel.status.value
    }

    @Test
    fun showsTheTooltipToALoggedInMemberUntilConsumed() {
        assertEquals(Visibility.SHOW, status())
        viewModel.consumeTooltip()
        assertEquals(Visibility.HIDE, status())
    }

    @Test
    fun hidesTheTooltipWhenLoggedOut() {
        loggedIn = false
        assertEquals(Visibility.HIDE, status())
    }
}
