/*
 * Reacts to banner ad events on behalf of the activity. A failed load hands off to the activity's
 * Appodeal banner. A click that leaves the app is logged, hides this banner, records the click
 * time and triggers a banner refresh.
 */
package app.ads;

import android.view.View;

import com.MainActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.util.AppUtilsKt;

public class BannerAdListener extends AdListener {

    public final AdView adView;
    public final MainActivity activity;

    public BannerAdListener(MainActivity activity, AdView adView) {
        this.activity = activity;
        this.adView = adView;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // The error details are not inspected, so every load failure takes this same fallback.
        activity.loadAppodealBanner();
    }

    @Override
    public void onAdLeftApplication() {
        super.onAdLeftApplication();
        activity.analytics.logEvent("ADMOB_BANNER_CLICKED", null);
        adView.setVisibility(View.GONE);
        AppUtilsKt.saveAdClickTime(activity);
        activity.refreshBanner();
    }
}
