// Stand-in for Facebook Audience Network com.facebook.ads.InterstitialAd: a dialog labelled "Audience Network test ad".
package com.facebook.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** A one-shot interstitial: loadAd makes it ready, show() uses it up. */
public class InterstitialAd implements Ad {
    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    /** Becomes ready and reports onAdLoaded to the config's listener, posted to the main thread. */
    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) listener.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Opens the dialog: "Open" reports a click; any way it goes away reports dismissed. */
    public boolean show() {
        if (!loaded || listener == null) return false;
        loaded = false;
        InterstitialAdListener l = listener;
        new AlertDialog.Builder(context)
                .setTitle("Audience Network test ad")
                .setPositiveButton("Open", (d, w) -> l.onAdClicked(this))
                .setNegativeButton("Close", null)
                .setOnDismissListener(d -> l.onInterstitialDismissed(this))
                .show();
        l.onInterstitialDisplayed(this);
        l.onLoggingImpression(this);
        return true;
    }

    /** The load settings and their builder in one: withAdListener(...).build(). */
    public static final class LoadAdConfig {
        InterstitialAdListener listener;

        public LoadAdConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return this;
        }
    }
}
