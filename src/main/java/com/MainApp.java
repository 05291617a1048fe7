package com;

import android.app.Application;

/**
 * The application object; the screens reach it through {@link #instance}.
 */
public class MainApp extends Application {
    public static MainApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
