// Stand-in for the StartApp SDK com.startapp.sdk.adsbase.StartAppAd: an interstitial shown as a dialog labelled "StartApp test ad".
package com.startapp.sdk.adsbase;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;

/** A one-shot interstitial: loadAd makes it ready (posted to the main thread), showAd uses it up. */
public class StartAppAd extends Ad {
    private final Context context;
    private boolean ready;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> ready = true);
    }

    public boolean isReady() {
        return ready;
    }

    /** Opens the dialog: "Open" reports a click; any way it goes away reports hidden. */
    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            if (listener != null) listener.adNotDisplayed(this);
            return false;
        }
        ready = false;
        new AlertDialog.Builder(context)
                .setTitle("StartApp test ad")
                .setPositiveButton("Open", (d, w) -> {
                    if (listener != null) listener.adClicked(this);
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(d -> {
                    if (listener != null) listener.adHidden(this);
                })
                .show();
        if (listener != null) listener.adDisplayed(this);
        return true;
    }
}
