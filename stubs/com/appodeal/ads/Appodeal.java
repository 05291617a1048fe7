// Stand-in for the Appodeal SDK com.appodeal.ads.Appodeal: an "Appodeal test ad" dialog interstitial and an "Appodeal banner" label.
package com.appodeal.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Ad types are bit flags. initialize(...) with INTERSTITIAL caches an interstitial, which is cached
 * again after each show, as the SDK's auto-cache does. The banner is the view from getBannerView,
 * hidden until show(activity, BANNER_VIEW).
 */
public final class Appodeal {
    public static final int INTERSTITIAL = 1;
    public static final int BANNER_VIEW = 2;

    private static InterstitialCallbacks callbacks;
    private static boolean interstitialLoaded;
    private static boolean bannerEnabled;
    private static TextView bannerView;

    private Appodeal() {}

    public static void initialize(Activity activity, String appKey, int adTypes) {
        bannerEnabled |= (adTypes & BANNER_VIEW) != 0;
        if ((adTypes & INTERSTITIAL) != 0 && !interstitialLoaded) cacheInterstitial();
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks interstitialCallbacks) {
        callbacks = interstitialCallbacks;
    }

    public static boolean isLoaded(int adType) {
        return adType == INTERSTITIAL ? interstitialLoaded : adType == BANNER_VIEW && bannerEnabled;
    }

    /** The banner view to put in a layout: reads "Appodeal banner", hidden until shown. */
    public static View getBannerView(Context context) {
        bannerView = new TextView(context);
        bannerView.setGravity(Gravity.CENTER);
        bannerView.setText("Appodeal banner");
        bannerView.setVisibility(View.GONE);
        return bannerView;
    }

    public static boolean show(Activity activity, int adType) {
        if (adType == BANNER_VIEW) {
            if (!bannerEnabled || bannerView == null) return false;
            bannerView.setVisibility(View.VISIBLE);
            return true;
        }
        if (adType != INTERSTITIAL || !interstitialLoaded) return false;
        interstitialLoaded = false;
        new AlertDialog.Builder(activity)
                .setTitle("Appodeal test ad")
                .setPositiveButton("Open", (d, w) -> {
                    if (callbacks != null) callbacks.onInterstitialClicked();
                })
                .setNegativeButton("Close", null)
                .setOnDismissListener(d -> {
                    if (callbacks != null) callbacks.onInterstitialClosed();
                    cacheInterstitial();
                })
                .show();
        if (callbacks != null) callbacks.onInterstitialShown();
        return true;
    }

    private static void cacheInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            interstitialLoaded = true;
            if (callbacks != null) callbacks.onInterstitialLoaded(false);
        });
    }
}
