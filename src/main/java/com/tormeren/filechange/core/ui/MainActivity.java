package com.tormeren.filechange.core.ui;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tormeren.filechange.core.ui.demo.LoginActivity_;
import com.tormeren.filechange.core.ui.demo.Md5AlterActivity_;

/**
 * Screen actions are wired to buttons in MainActivity_, which is the class to start.
 */
public class MainActivity extends AppCompatActivity {

    void upgrade() {
        Toast.makeText(MainActivity.this, "Upgrade", Toast.LENGTH_LONG).show();
    }

    void login() {
        startActivity(new Intent(MainActivity.this, LoginActivity_.class));
    }

    void goMd5Alter() {
        startActivity(new Intent(MainActivity.this,
                Md5AlterActivity_.class
        ));
    }

}
