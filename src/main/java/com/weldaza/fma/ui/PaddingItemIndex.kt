/*
 * Chooses which positions get padding: every item, the first, the last, or one fixed position.
 */
package com.weldaza.fma.ui

sealed class PaddingItemIndex {
    object All : PaddingItemIndex()
    object Last : PaddingItemIndex()
    object First : PaddingItemIndex()
    data class Index(val position: Int) : PaddingItemIndex()
}
