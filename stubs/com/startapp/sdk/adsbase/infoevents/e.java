// Stand-in for the StartApp SDK com.startapp.sdk.adsbase.infoevents.e: an error info-event, here written to android.util.Log.
package com.startapp.sdk.adsbase.infoevents;

import android.content.Context;
import android.util.Log;

public class e {
    private final Throwable error;

    public e(Throwable error) {
        this.error = error;
    }

    public void a(Context context) {
        Log.e("StartApp", "info event from " + context.getPackageName(), error);
    }
}
