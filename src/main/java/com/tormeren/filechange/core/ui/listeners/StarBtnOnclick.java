/*
 * Callback that hands over the whole StarPhotoActivity.ItemData row whose button was tapped.
 */
package com.tormeren.filechange.core.ui.listeners;

import com.tormeren.filechange.core.ui.activity.StarPhotoActivity;

/**
 * 明星合照列表里某一项的拍照按钮。
 */
public interface StarBtnOnclick {
    void StarBtnOnclick(StarPhotoActivity.ItemData item);
}
