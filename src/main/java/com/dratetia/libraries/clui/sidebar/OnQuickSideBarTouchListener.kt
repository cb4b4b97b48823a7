package com.dratetia.libraries.clui.sidebar

/**
 * Callbacks from the letter bar as the finger touches, moves and lifts.
 */
interface OnQuickSideBarTouchListener {
    /**
     * 手指触屏状态改变的回调
     *
     * @param touching 是否触屏
     */
    fun onLetterTouching(touching: Boolean)

    /**
     * 选中的字母变化的回调
     *
     * @param letter 选中的字母
     * @param position 对应的位置
     * @param y 当前 y 位置
     */
    fun onLetterChanged(letter: Char, position: Int, y: Float)
}
