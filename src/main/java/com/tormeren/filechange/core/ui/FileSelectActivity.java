/*
 * Requests storage and camera permissions through EasyPermissions when the activity is created,
 * calling permissionGranted directly if they are already held. permissionGranted currently only
 * logs.
 */
package com.tormeren.filechange.core.ui;

import android.Manifest;
import android.util.Log;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class FileSelectActivity extends BaseActivity {

    private static final String TAG = FileSelectActivity.class.getSimpleName();


    public static final String KEY_FILE_SELECT_LIMIT = "FILE_SELECT_LIMIT";
    /**
     * hasPermissions is true only when all three permissions are granted; if any is missing, the
     * whole set is requested again.
     */
    public static final String[] BASIC_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    private static final int RC_READ_EXTERNAL_STORAGE = 123;


    @Override
    @AfterPermissionGranted(RC_READ_EXTERNAL_STORAGE)
    public void permissionGranted() {
        Log.d(TAG, "permissionGranted: ");

    }

    @Override
    public void checkPermissions() {
        if (EasyPermissions.hasPermissions(this, BASIC_PERMISSIONS)) {
            // Have permission, do the thing!
            permissionGranted();
        } else {
            // Ask for the permissions
            EasyPermissions.requestPermissions(this, "需要读取存储权限以提供文件选择功能",
                    RC_READ_EXTERNAL_STORAGE, BASIC_PERMISSIONS);
        }
    }

}
