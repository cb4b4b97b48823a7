/*
 * Two no-argument callbacks, one for each button of the ad prompt dialog.
 */
package com.tormeren.filechange.core.ui.listeners;

/**
 * ShowAdDialog 的看广告（Showconfim）与关闭（Showcanner）。
 */
public interface ShowAdDialogListener {
    void Showconfim();

    void Showcanner();
}
