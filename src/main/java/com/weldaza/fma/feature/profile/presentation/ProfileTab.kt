/*
 * Names the three profile tabs, in the order schedule, passes, wallet.
 */
package com.weldaza.fma.feature.profile.presentation

enum class ProfileTab {
    SCHEDULE, PASSES, WALLET;
}
