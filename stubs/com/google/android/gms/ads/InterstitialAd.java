// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.InterstitialAd: a dialog labelled "AdMob test ad".
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A one-shot interstitial: loadAd makes it ready, show() uses it up. */
public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return listener;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Becomes ready and reports onAdLoaded, posted to the main thread (the listener may be set after this call). */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opens the dialog: "Open" reports click and left-application; any way it goes away reports closed. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdListener l = listener != null ? listener : new AdListener() {};
        new AlertDialog.Builder(context)
                .setTitle("AdMob test ad")
                .setPositiveButton("Open", (d, w) -> {
                    l.onAdClicked();
                    l.onAdLeftApplication();
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(d -> l.onAdClosed())
                .show();
        l.onAdOpened();
    }
}
