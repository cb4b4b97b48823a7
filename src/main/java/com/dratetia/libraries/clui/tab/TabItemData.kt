/*
 * Holds one tab's display data: its label, channel id, icon URLs and selected underline colour,
 * all optional and null by default.
 */
package com.dratetia.libraries.clui.tab

open class TabItemData constructor(
    /**
     * 标签名称
     */
    var name: String? = null,

    /**
     * 频道ID
     */
    var id: String? = null,

    /**
     * 图标
     */
    var icon: String? = null,

    /**
     * 选中图标
     */
    var icon_selected: String? = null,

    /**
     * 选中下标颜色
     */
    var line_selected_color: String? = null
)
