// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.AdView: a plain "AdMob banner" label.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: empty until loadAd, then it reads "AdMob banner"; a tap reports a click. */
public class AdView extends TextView {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked();
                listener.onAdLeftApplication();
            }
        });
    }

    public void setAdSize(AdSize size) {
        setMinHeight(Math.round(size.height * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        // The stand-in serves the same label for every unit id.
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Shows the label and reports loaded, posted to the main thread. */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            setText("AdMob banner");
            if (listener != null) listener.onAdLoaded();
        });
    }
}
