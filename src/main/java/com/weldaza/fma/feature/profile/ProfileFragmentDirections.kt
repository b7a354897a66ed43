/*
 * Builds the navigation actions that leave the profile screen. One is a verify-user action that
 * carries a needsToolbar flag in its arguments bundle; the other is an action with no arguments to
 * the POS categories screen. The private constructor and companion factories hand callers plain
 * NavDirections values.
 */
package com.weldaza.fma.feature.profile

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.weldaza.foylife.R

class ProfileFragmentDirections private constructor() {
    private class VerifyUserAction(
        private val needsToolbar: Boolean = false
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_profileFragment_to_verifyUserFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // This key must match the one VerifyUserArgs.fromBundle reads, or the destination
            // falls back to false.
            result.putBoolean("needsToolbar", this.needsToolbar)
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VerifyUserAction) return false
            return needsToolbar == other.needsToolbar
        }

        override fun hashCode(): Int {
            // Equal flags give equal hashes, which keeps hashCode consistent with equals.
            return if (needsToolbar) 1 else 0
        }

        override fun toString() =
            "ActionProfileFragmentToVerifyUserFragment(needsToolbar=$needsToolbar)"
    }

    companion object {
        fun actionToVerifyUser(needsToolbar: Boolean): NavDirections =
            VerifyUserAction(needsToolbar)

        fun actionToPosCategories(): NavDirections =
            ActionOnlyNavDirections(R.id.action_profileFragment_to_POSCategoriesActivity)
    }
}
