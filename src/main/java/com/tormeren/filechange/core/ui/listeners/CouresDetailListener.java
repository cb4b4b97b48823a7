/*
 * Single no-argument callback, so the course that was tapped is not passed to the implementer.
 */
package com.tormeren.filechange.core.ui.listeners;

/**
 * 非超级VIP点了收费课程。
 */
public interface CouresDetailListener {
    void CouresNotSuperVip();
}
