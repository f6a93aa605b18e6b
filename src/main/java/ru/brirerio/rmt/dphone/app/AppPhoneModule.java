/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null if
 * it is called before the system has created the application.
 */
package ru.brirerio.rmt.dphone.app;

import android.app.Application;

// Приложение: доступ к нему из любого места
public class AppPhoneModule extends Application {

    private static AppPhoneModule instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppPhoneModule getInstance() {
        return instance;
    }
}
