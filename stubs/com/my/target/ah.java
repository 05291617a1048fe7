// Stand-in for the myTarget SDK com.my.target.ah: its debug (a) and error (b) loggers, here to android.util.Log.
package com.my.target;

import android.util.Log;

public class ah {
    private static final String TAG = "myTarget";

    public static void a(String message) {
        Log.d(TAG, message);
    }

    public static void b(String message) {
        Log.e(TAG, message);
    }
}
