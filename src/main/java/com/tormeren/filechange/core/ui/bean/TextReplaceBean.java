package com.tormeren.filechange.core.ui.bean;

/**
 * 文字列表的一项，与 CartoonBean 相同。
 */
public class TextReplaceBean extends CartoonBean {
}
