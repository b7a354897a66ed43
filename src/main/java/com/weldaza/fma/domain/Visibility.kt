/*
 * A two-state flag with exactly two values, SHOW and HIDE.
 */
package com.weldaza.fma.domain

enum class Visibility {
    SHOW, HIDE
}
