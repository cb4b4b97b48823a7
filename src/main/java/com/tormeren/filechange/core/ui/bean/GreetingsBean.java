package com.tormeren.filechange.core.ui.bean;

/**
 * 祝福语列表的一项，与 CartoonBean 相同。
 */
public class GreetingsBean extends CartoonBean {
}
