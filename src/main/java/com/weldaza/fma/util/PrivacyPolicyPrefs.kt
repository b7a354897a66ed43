/*
 * Stores when the privacy policy was dismissed, as epoch milliseconds in the private "FMAPref"
 * preferences. A stored value of 0 means it has not been dismissed.
 */
package com.weldaza.fma.util

import android.content.Context
import java.util.Date

object PrivacyPolicyPrefs {

    private const val PRIVACY_POLICY_DISMISSAL_TIME = "privacy_policy_dismissal_time"

    private fun getPrefs(context: Context) = context.getSharedPreferences("FMAPref", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPrivacyPolicyDismissalTime(context: Context): Long {
        return getPrefs(context).getLong(PRIVACY_POLICY_DISMISSAL_TIME, 0)
    }

    @JvmStatic
    fun isPrivacyPolicyDismissed(context: Context): Boolean {
        return getPrivacyPolicyDismissalTime(context) != 0L
    }

    @JvmStatic
    fun setPrivacyPolicyDismissed(context: Context, isPolicyDismissed: Boolean = true) {
        // Passing false stores 0, so the policy counts as not dismissed again. apply() updates
        // memory at once and writes to disk in the background.
        val timestamp = if (isPolicyDismissed) Date().time else 0L
        getPrefs(context).edit().putLong(PRIVACY_POLICY_DISMISSAL_TIME, timestamp).apply()
    }
}
