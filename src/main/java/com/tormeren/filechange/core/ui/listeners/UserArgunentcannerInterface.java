/*
 * Two no-argument callbacks; the dialog passes no data to either.
 */
package com.tormeren.filechange.core.ui.listeners;

/**
 * UserArgunentDialog 的同意（ok）与不同意（canner）。
 */
public interface UserArgunentcannerInterface {
    void ok();

    void canner();
}
