/*
 * Returns the first character uppercased, or an empty string for empty input.
 */
package com.weldaza.fma.text

fun String.initial(): String =
    if (isNotEmpty()) {
        this[0].uppercaseChar().toString()
    } else {
        ""
    }
