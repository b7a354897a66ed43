/*
 * Names the item edges that padding can go on, where ALL means every edge.
 */
package com.weldaza.fma.ui

enum class Direction {
    TOP,
    LEFT,
    RIGHT,
    BOTTOM,
    ALL
}
