/*
 * Mutable list item holding an image location string and a selection flag, which start as null and
 * false. GreetingsBean and TextReplaceBean reuse it unchanged.
 */
package com.tormeren.filechange.core.ui.bean;

/**
 * 贴纸列表的一项：图片地址（Uri 字符串）和是否选中。
 */
public class CartoonBean {
    private String path;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
