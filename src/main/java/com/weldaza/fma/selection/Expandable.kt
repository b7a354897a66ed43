/*
 * Contract for items that keep expanded and selected state separately.
 */
package com.weldaza.fma.selection

interface Expandable {
    fun isExpanded(): Boolean
    fun setExpanded(expanded: Boolean)

    fun isSelected(): Boolean
    fun setSelected(selected: Boolean)
}
