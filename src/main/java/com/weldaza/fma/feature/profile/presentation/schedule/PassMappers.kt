/*
 * Maps a pass into the view models for active and inactive passes, formatting its expiry date in
 * the short date style and filling the credit text from string resources. For unlimited passes
 * neither view shows counts: the active view uses the unlimited label, and the inactive view shows
 * the expiry date in place of used credits.
 */
package com.weldaza.fma.feature.profile.presentation.schedule

import android.content.Context
import com.weldaza.fma.domain.PassEntity
import com.weldaza.fma.feature.profile.presentation.ActivePassView
import com.weldaza.fma.feature.profile.presentation.InactivePassView
import com.weldaza.foylife.R
import shared.common.core.util.time.DateFormatter
import java.text.DateFormat

/**
 * Transform [PassEntity] into an [ActivePassView].
 */
fun PassEntity.toActivePassView(context: Context): ActivePassView {
    val df = DateFormatter.getDateFormat(DateFormat.SHORT)
    val passCredits = if (this.isUnlimited) {
        context.getString(R.string.pos_unlimited_series)
    } else {
        context.getString(R.string.profile_myaccount_item_remaining, remaining.toString(), totalCount.toString())
    }
    return ActivePassView(
        name,
        context.getString(
            R.string.profile_myaccount_item_expires,
            df.format(expireDate)
        ),
        passCredits
    )
}

/**
 * Transform [PassEntity] into [InactivePassView].
 */
fun PassEntity.toInactivePassView(context: Context): InactivePassView {
    val df = DateFormatter.getDateFormat(DateFormat.SHORT)
    val usedCredits = if (this.isUnlimited) {
        context.getString(R.string.passes_expired, df.format(expireDate))
    } else {
        // The used count is total minus remaining, so a total of 10 with 3 remaining fills the
        // text with 7 and 10.
        context.getString(R.string.profile_myaccount_item_used, (totalCount - remaining).toString(), totalCount.toString())
    }
    return InactivePassView(name, usedCredits)
}
