/*
 * Checks a server for a newer app build, downloads it over Wi-Fi, verifies its MD5 and walks the
 * user through installing it. run() is the background entry: it blocks until a network is up, asks
 * the server through hasNewVersion(), and download() either reuses or fetches the file in the
 * app's files directory. Once the file checks out, file_ready is set and tryUpgrade() shows the
 * upgrade dialog on the bound Activity's UI thread. Confirming goes through promoteInstall(),
 * which may first send the user to the unknown-sources settings screen and finish later in
 * onResumeAfterManageUnknownAppSources().
 */
package com.tormeren.filechange.core.upd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tormeren.filechange.App;
import com.tormeren.filechange.BuildConfig;
import com.tormeren.filechange.R;
import com.tormeren.filechange.core.AppUtils;
import com.tormeren.filechange.core.data.VersionInfo;
import com.tormeren.filechange.core.net.HttpClient;
import com.tormeren.filechange.core.net.HttpUtils;
import com.tormeren.filechange.core.ui.dialog.ConfirmDialog;
import com.tormeren.filechange.core.ui.dialog.UpgradeDialog;
import com.tormeren.filechange.core.utils.Logger;
import com.tormeren.filechange.core.utils.Utils;

import java.io.File;

import org.json.JSONObject;

/**
 * Meant to run on a worker thread, since run() sleeps in loops until a network and Wi-Fi are
 * available.
 */
public class UpgradeManager implements Runnable {
    private final String TAG = UpgradeManager.class.getSimpleName();
    /**
     * One-shot guard: promoteInstall sets it to 1 the first time its checks pass, so the install
     * flow starts at most once per instance; nothing here resets it.
     */
    private int tip_install = 0;
    /**
     * Set to 1 when the user is sent to the unknown-sources settings screen;
     * onResumeAfterManageUnknownAppSources consumes it.
     */
    private int rq_req_install_pkg = 0;
    /**
     * One-shot guard for the upgrade dialog; promote sets it to 1 so the dialog appears at most
     * once per instance.
     */
    private int tip_new_ver = 0;

    final String SP_KEY_VERSION_INFO_BACKUP = "version_check_data";
    /**
     * Activity the dialog is shown on; it is null between unbind and bind, and while it is null
     * tryUpgrade does nothing.
     */
    private Activity activity;
    private App app = App.getInst();
    private HttpClient hc = app.getDefaultHttpClient();
    private VersionInfo data;
    ConnectivityManager cm;
    File new_app_file;
    /**
     * True only after new_app_file matched the expected MD5; installOnGranted clears it after
     * handing the file to the installer.
     */
    boolean file_ready = false;

    public UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a ConnectivityManager the network wait cannot run, so the whole check is
        // skipped.
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return;

        waitForNetworkConnection();
        Log.d(TAG, "run: network connection ok");

        // Exceptions from the request, parsing, download or an interrupted Wi-Fi wait all end here
        // and are only logged.
        try {
            if (hasNewVersion()) {
                Log.d(TAG, "run: has new version");
            } else {
                Log.d(TAG, "run: no new version");
            }
        } catch (Exception e) {
            Log.e(TAG, "run: hasNewVersion", e);
        }
    }

    private boolean hasNewVersion() throws Exception {

        // 请求最新版本数据
        HttpClient.Response response = requestVersionInfo();
        // 接口调用成功
        if (response.success()) {
            // 验证数据合法性
            data = new VersionInfo(response.getDataObject());
            // Example: with VERSION_CODE 5, a server ver of 6 starts download, while 5 or less
            // returns false. The result of download is not used, so true means only that a valid
            // newer version was announced.
            if (validateVersionInfo(data) && data.getVer() > BuildConfig.VERSION_CODE) {
                // 有新版本的情况，开始下载升级文件
                download();
                return true;
            }
        }
        return false;
    }

    private boolean download() throws Exception {
        if (TextUtils.isEmpty(data.getLink())) {
            Log.d(TAG, "download: data link empty!");
            return false;
        }

        File filesDir = app.getFilesDir();
        // The file is named by the expected MD5 text, so a later run finds an earlier download of
        // the same build under the same name.
        new_app_file = new File(filesDir, String.format(data.getMd5()));
        String basePath = filesDir.getCanonicalPath() + File.separator;
        // Comparing canonical paths rejects any name that resolves outside the files directory,
        // for example one with ../ segments. The trailing separator also stops a sibling directory
        // whose name starts with the same text.
        if (!new_app_file.getCanonicalPath().startsWith(basePath)) {
            Log.d(TAG, "download: invalid file name!");
            return false;
        }
        // 已经下载到了这个文件，检查md5值
        if (new_app_file.exists()) {
            String file_md5 = Utils.md5sum(new_app_file);
            // md5sum returns uppercase hex, so the expected value is upper-cased before the exact
            // comparison; a match skips the download.
            if (file_md5 != null && file_md5.equals(data.getMd5().toUpperCase())) {
                file_ready = true; // md5校验通过，可以进行升级了
                tryUpgrade(); // 开始升级流程

                return true;
            }
            new_app_file.delete(); // md5校验不通过，清除此文件
        }

        // Reached only if the mismatching file could not be deleted; no download over it is
        // attempted.
        if (new_app_file.exists()) {
            return false;
        }

        Log.d(TAG, "download: new_app_file not exists!");
        cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        // Downloads only over Wi-Fi, polling every 5 seconds; an interrupt during the sleep throws
        // out to run().
        while(!cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()){
            Log.d(TAG, "download: wifi not connected wait 5s");
            Thread.sleep(5000);
        }
        Log.d(TAG, "download: wifi connected, start download file!");
        // If the checksum then fails, file_ready stays false and no prompt appears, yet the method
        // still returns true.
        if (HttpUtils.download(data.getLink(), new_app_file, null, 1, null)) {
            Log.d(TAG, "new app file download finished!");

            // 下载文件完毕，用md5检查文件的合法性
            if (checkDownloadFile()) {
                file_ready = true;
                tryUpgrade();
            }
        } else {
            Log.d(TAG, "download: new app file failed!");
            return false;
        }
        return true;
    }

    /**
     * check file md5
     */
    boolean checkDownloadFile() {
        Log.d(TAG, "checkDownloadFile: ");
        // validateVersionInfo has already required a non-empty MD5 on the path from hasNewVersion.
        // equalsIgnoreCase accepts a lowercase server value against md5sum's uppercase output.
        if (data.getMd5() != null) {
            String fileMd5 = Utils.md5sum(new_app_file);
            Log.d(TAG, "checkDownloadFile: c: " + data.getMd5() + ", m: " + fileMd5);
            return data.getMd5().equalsIgnoreCase(fileMd5);
        }
        Log.d(TAG, "checkDownloadFile: no md5 received!");
        return true;
    }

    public void promoteInstall(Activity act) {
        Logger.logD("promoteInstall");
        // Requires a verified file, a non-null Activity and that this flow has not started before;
        // otherwise only a log line is written.
        if (file_ready && act != null && tip_install == 0) {
            tip_install = 1;
            // From API 26 an app needs the user's per-app permission to install packages; older
            // versions install directly.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (app.getPackageManager().canRequestPackageInstalls()) {
                    // 安装新的程序包
                    installOnGranted();
                } else {
                    //跳转到"安装未知应用"权限界面，引导用户允许
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(act);
                            builder.setTitle("\u63d0\u793a");
                            builder.setCancelable(true);
                            builder.setIcon(R.mipmap.ic_launcher);
                            builder.setMessage("\u5b89\u88c5\u5e94\u7528\u9700\u8981\u6253\u5f00\u5b89\u88c5\u672a\u77e5\u6765\u6e90\u5e94\u7528\u6743\u9650\uff0c\u8bf7\u53bb\u8bbe\u7f6e\u4e2d\u5f00\u542f\u6743\u9650");
                            builder.setPositiveButton("\u53bb\u8bbe\u7f6e", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The package: URI opens the settings page for this app.
                                    // Setting the flag lets onResumeAfterManageUnknownAppSources
                                    // finish the install when the user comes back.
                                    Uri packageURI = Uri.parse("package:" + app.getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    act.startActivity(intent);
                                    rq_req_install_pkg = 1;
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
            } else {
                // 安装新的程序包
                installOnGranted();
            }
        } else {
            Logger.logD("getAfw.get null");
        }
    }

    public void installOnGranted() {
        Log.d(TAG, "installOnGranted: ");
        // Clearing file_ready afterwards makes repeated calls do nothing until another verified
        // download.
        if (file_ready) {
            AppUtils.installApk(app, new_app_file);
            file_ready = false;
        }
    }

    public void unbind() {
        activity = null;
    }

    /**
     * Rebinding re-runs tryUpgrade, so a download that finished while no Activity was bound is
     * still offered; tip_new_ver keeps the dialog from showing twice.
     */
    public void bind(Activity activity) {
        this.activity = activity;
        tryUpgrade();
    }

    /**
     * 触发升级流程
     */
    void tryUpgrade() {
        Log.d(TAG, "tryUpgrade: ");
        // 下载完成了 && 已绑定界面
        if (file_ready && activity != null) {
            // 尝试升级提示
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    promote(activity);
                }
            });
        }
    }

    void clearDownload() {
        Log.d(TAG, "clearDownload: ");
    }

    /**
     * Stores the raw JSON text through App.ap; restoreLastVersionInfo reads it back under the same
     * key.
     */
    void backupVersionInfo(JSONObject json) {
        Log.d(TAG, "backupVersionInfo: ");
        App.ap.put(SP_KEY_VERSION_INFO_BACKUP, json.toString());
    }

    void restoreLastVersionInfo() {
        Log.d(TAG, "restoreLastVersionInfo: ");
        String jsonStr = App.ap.get(SP_KEY_VERSION_INFO_BACKUP, null);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                data = new VersionInfo(new JSONObject(jsonStr));
            } catch (Exception e) {
                // Unparseable backup data is dropped so later restores do not fail on it again.
                App.ap.remove(SP_KEY_VERSION_INFO_BACKUP);
            }
        }
    }


    private HttpClient.Response requestVersionInfo() throws Exception {

        // A null response is passed back unchanged, and only non-null responses are logged.
        HttpClient.Response response = hc.checkVersion();
        if(response != null) {
            Log.d(TAG, "checkVersion: " + response.getDataObject().toString());
        }
        return response;
    }

    /**
     * A version entry is usable only if both its MD5 and its download link are non-empty.
     */
    boolean validateVersionInfo(VersionInfo info) {
        boolean ok = true;
        Log.d(TAG, "checkVersionInfo: ");
        if (TextUtils.isEmpty(info.getMd5())) {
            ok = false;
        } else if (TextUtils.isEmpty(info.getLink())) {
            ok = false;
        }

        return ok;
    }


    /**
     * 此函数只有确保联网成功了，并且有新版本，下载成功后，才能被调用
     */
    public void promote(Activity activity) {
        Log.d(TAG, "promote: ");
        // The caller's Activity only gates the check and posts the work; showUpgradeDialog builds
        // the dialog on the bound activity field.
        if (file_ready && tip_new_ver == 0 && activity != null) {
            tip_new_ver = 1;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpgradeDialog();
                }
            });
        }
    }

    /**
     * Confirm leads into promoteInstall. Cancel and close leave file_ready set, but tip_new_ver
     * keeps the dialog from appearing again.
     */
    private void showUpgradeDialog() {
        Log.d(TAG, "showUpgradeDialog: ");
        UpgradeDialog dialog = new UpgradeDialog(activity, data);
        dialog.setListener(new ConfirmDialog.EventListener() {
            @Override
            public void onConfirm(View v) {
                promoteInstall(activity);
            }

            @Override
            public void onCancel(View v) {

            }

            @Override
            public void onClose() {

            }
        });
        dialog.show();
    }

    private void waitForNetworkConnection() {
        // 无网络时 getActiveNetworkInfo 返回 null
        while (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected()) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Meant for the Activity's resume after the settings screen. The flag is cleared before the
     * check, so the install is tried once per trip to settings even if permission is still denied.
     */
    public void onResumeAfterManageUnknownAppSources() {
        if (rq_req_install_pkg == 1) {
            rq_req_install_pkg = 0;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (app.getPackageManager().canRequestPackageInstalls()) {
                    installOnGranted();
                }
            }
        }
    }
}
