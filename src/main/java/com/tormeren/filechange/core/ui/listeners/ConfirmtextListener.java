/*
 * Two no-argument callbacks, one for each dialog button, so the dialog passes no data to either.
 */
package com.tormeren.filechange.core.ui.listeners;

/**
 * ConfirmTextDialog 的确定（textconfirm）与取消（textcanner）。
 */
public interface ConfirmtextListener {
    void textconfirm();

    void textcanner();
}
