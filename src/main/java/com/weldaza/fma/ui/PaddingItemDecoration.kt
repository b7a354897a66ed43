/*
 * Adds a fixed padding to chosen sides of chosen RecyclerView items. getItemOffsets first checks
 * whether the position matches the PaddingItemIndex. It then writes padding to the outRect edges
 * named by direction and leaves other edges untouched.
 */
package com.weldaza.fma.ui

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

class PaddingItemDecoration(
    private val index: PaddingItemIndex,
    private val direction: Direction,
    private val padding: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, position: Int, parent: RecyclerView) {
        val isPaddingItem = when (index) {
            is PaddingItemIndex.All -> true
            is PaddingItemIndex.Index -> position == index.position
            is PaddingItemIndex.First -> position == 0
            is PaddingItemIndex.Last -> position == (parent.adapter?.itemCount?.minus(1) ?: -1)
        }
        if (!isPaddingItem) return

        when (direction) {
            Direction.TOP -> outRect.top = padding
            Direction.LEFT -> outRect.left = padding
            Direction.RIGHT -> outRect.right = padding
            Direction.BOTTOM -> outRect.bottom = padding
            Direction.ALL -> {
                outRect.top = padding
                outRect.left = padding
                outRect.right = padding
                outRect.bottom = padding
            }
        }
    }
}
