/*
 * Supplies tab data for a page position, or null.
 */
package com.dratetia.libraries.clui.tab

interface TabCallback {
    fun getPageData(position: Int): TabItemData?
}
