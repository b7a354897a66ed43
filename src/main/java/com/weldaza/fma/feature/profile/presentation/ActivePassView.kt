/*
 * Holds an active pass's name, renewal date and remaining amount as strings.
 */
package com.weldaza.fma.feature.profile.presentation

data class ActivePassView(
    val name: String,
    val renewDate: String,
    val remaining: String
)
