/*
 * Holds the actions behind the main screen's three buttons: a toast followed by an upgrade check
 * on a background thread, and two activity launches. Click listeners set up in MainActivity_ call
 * these package-private methods.
 */
package com.tormeren.filechange.core.ui;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tormeren.filechange.core.ui.demo.LoginActivity_;
import com.tormeren.filechange.core.ui.activity.VideoExtraAllActivity_;
import com.tormeren.filechange.core.upd.UpgradeManager;

public class MainActivity extends AppCompatActivity {

    void upgrade() {
        Toast.makeText(MainActivity.this, "Upgrade", Toast.LENGTH_LONG).show();
        // UpgradeManager runs on a new thread, off the UI thread, and each call starts another
        // one.
        new Thread(new UpgradeManager(this)).start();
    }

    void login() {
        startActivity(new Intent(MainActivity.this, LoginActivity_.class));
    }

    void goMd5Alter() {
        startActivity(new Intent(MainActivity.this,
                VideoExtraAllActivity_.class
        ));
    }

}
