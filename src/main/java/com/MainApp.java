package com;

import android.app.Application;

import app.bookmark.BookmarksFragment;
import app.history.HistoryFragment;

/**
 * The application object; the screens reach it through {@link #instance}.
 */
public class MainApp extends Application {
    public static MainApp instance;
    public BookmarksFragment bookmarksFragment;
    public HistoryFragment historyFragment;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
