/*
 * Specializes ConfirmDialog as an update prompt. The message comes from the VersionInfo
 * description, the buttons read 下次 and 确认, and the version's force type decides how the dialog can
 * be closed. A force type of 1 or less shows the close button and cancel. Above 1, the close
 * button and cancel are hidden and the back key is swallowed.
 */
package com.tormeren.filechange.core.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tormeren.filechange.core.data.VersionInfo;

public class UpgradeDialog extends ConfirmDialog {
    public UpgradeDialog(final Context context, VersionInfo info) {
        super(context, new UIPreference() {
            VersionInfo vi = info;
            @Override
            String textMessage() {
                return vi.getDesc();
            }

            @Override
            boolean showCloseButton() {
                return vi.getForceType() <= 1;
            }

            @Override
            String cancelText() {
                return "下次";
            }

            @Override
            String confirmText() {
                return "确认";
            }

            @Override
            String htmlMessage() {
                return null;
            }
        });
        this.setCanceledOnTouchOutside(false);
        // Kept in a field because onCreate, which runs later when the dialog is shown, reads it
        // after the constructor has finished.
        vi = info;
    }

    VersionInfo vi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (vi.getForceType() > 1) {
            holder.btn_cancel.setVisibility(View.GONE);
            this.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returns true for both down and up back events, so back cannot close a forced
                    // update; other keys pass through.
                    return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                }
            });
        }
    }
}
