package com.dratetia.libraries.clui.sidebar

/**
 * sidebar index
 */
interface SideBarIndex {

    /**
     * 返回跳转的索引位置
     *
     * @param letter 索引位置对应的字符
     */
    fun getToSelectionPosition(letter: Char): Int
}
