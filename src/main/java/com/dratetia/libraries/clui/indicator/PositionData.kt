/*
 * Holds a page dot's outer box and content box in pixels, all starting at 0.
 */
package com.dratetia.libraries.clui.indicator

/**
 * 一个页码圆点的位置（像素，相对于圆点容器）：外框与内容框。
 */
class PositionData {
    var mLeft = 0
    var mTop = 0
    var mRight = 0
    var mBottom = 0
    var mContentLeft = 0
    var mContentTop = 0
    var mContentRight = 0
    var mContentBottom = 0

    /**
     * The division is an integer one. Example: left 10, right 25 gives 10 + 15 / 2 = 10 + 7 = 17.
     */
    fun horizontalCenter(): Int = mLeft + (mRight - mLeft) / 2
}
