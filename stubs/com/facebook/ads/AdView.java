// Stand-in for Facebook Audience Network com.facebook.ads.AdView: a plain "Audience Network banner" label.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

/** A banner: empty until loadAd, then it reads "Audience Network banner". */
public class AdView extends TextView implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        setGravity(Gravity.CENTER);
        setMinHeight(Math.round(size.height * getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> setText("Audience Network banner"));
    }
}
