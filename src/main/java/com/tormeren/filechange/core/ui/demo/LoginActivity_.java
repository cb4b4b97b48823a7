/*
 * Subclass that moves login onto AndroidAnnotations' BackgroundExecutor and done onto the UI
 * thread. Each override wraps the parent method body in a task.
 */
package com.tormeren.filechange.core.ui.demo;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class LoginActivity_ extends LoginActivity {

    @Override
    void login(final String code) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LoginActivity_.super.login(code);
                } catch (Throwable e) {
                    // Throwables from the parent login are passed to the thread's default handler
                    // rather than lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void done(final String msg) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.done(msg);
            }
        }
        , 0);
    }
}
