/*
 * Two-method callback with no arguments, so implementers must hold any state they need themselves.
 */
package com.tormeren.filechange.core.ui.listeners;

/**
 * CleanWatermarkDialog 的确定（cleanwaterfinsh）与取消（cleanwatercanner）。
 */
public interface CleanWatermarkListener {
    void cleanwaterfinsh();

    void cleanwatercanner();
}
