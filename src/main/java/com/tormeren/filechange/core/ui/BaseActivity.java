/*
 * Base activity that calls checkPermissions from onPostCreate, so the check runs after the
 * subclass's onCreate has finished. Permission results are passed on to EasyPermissions, and
 * subclasses supply permissionGranted. By default checkPermissions calls permissionGranted
 * straight away, without checking anything.
 */
package com.tormeren.filechange.core.ui;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity {
    public static final String IS_NEED_FOLDER_LIST = "isNeedFolderList";


    public void checkPermissions() {
        permissionGranted();
    }

    protected abstract void permissionGranted();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions invoke this activity's @AfterPermissionGranted method
        // once the request code's permissions are all granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    public void showMsg(String msg) {
        Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
