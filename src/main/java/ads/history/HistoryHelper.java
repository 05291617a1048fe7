package ads.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The browsing history database: one table of visited pages (title, link, time). The browser
 * writes a row per page title, the history screen lists and deletes them.
 */
public final class HistoryHelper {
    public static final String DATABASE_NAME = "history.db";
    private static final int DATABASE_VERSION = 1;
    private static OpenHelper sharedHelper;

    public SQLiteDatabase db;
    public String table = "visited_pages";

    public HistoryHelper(Context context) {
        this.db = helperFor(context).getWritableDatabase();
    }

    /**
     * One open helper per application, so every HistoryHelper shares one connection instead of
     * opening a new one each time a page title arrives.
     */
    private static synchronized OpenHelper helperFor(Context context) {
        Context application = context.getApplicationContext();
        if (sharedHelper == null || sharedHelper.application != application) {
            if (sharedHelper != null) {
                sharedHelper.close();
            }
            sharedHelper = new OpenHelper(application);
        }
        return sharedHelper;
    }

    private static final class OpenHelper extends SQLiteOpenHelper {
        final Context application;

        OpenHelper(Context application) {
            super(application, DATABASE_NAME, null, DATABASE_VERSION);
            this.application = application;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS visited_pages (title TEXT, link TEXT, time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only version so far.
        }
    }
}
