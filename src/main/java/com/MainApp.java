package com;

import android.app.Application;

import app.bookmark.BookmarksFragment;

/**
 * The application object; the screens reach it through {@link #instance}.
 */
public class MainApp extends Application {
    public static MainApp instance;
    public BookmarksFragment bookmarksFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
