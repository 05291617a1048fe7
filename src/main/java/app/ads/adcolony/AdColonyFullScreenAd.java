/*
 * Wraps an AdColony zone as a full-screen ad. loadZone reads a zone id from JSON and creates an
 * AdColonyZoneListener, which writes the filled interstitial back into the interstitial field. It
 * also registers that listener with the shared reward dispatcher when rewards are tracked. show
 * then plays the stored interstitial, and destroy releases it. Nothing can be shown until loadZone
 * has run and the fill callback has arrived.
 */
package app.ads.adcolony;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColonyInterstitial;
import com.appodealx.adcolony.AdColonyAdapter;
import com.appodealx.sdk.AdError;
import com.appodealx.sdk.FullScreenAdListener;
import com.appodealx.sdk.FullScreenAdObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdColonyFullScreenAd extends FullScreenAdObject {
    @Nullable
    public AdColonyInterstitial interstitial;
    @NonNull
    public FullScreenAdListener listener;
    public boolean trackRewards;
    @Nullable
    public AdColonyZoneListener zoneListener;

    public AdColonyFullScreenAd(@NonNull FullScreenAdListener listener, boolean trackRewards) {
        this.listener = listener;
        this.trackRewards = trackRewards;
    }

    public void loadZone(@NonNull JSONObject data) {
        try {
            // getString throws JSONException when "zone_id" is absent, and the catch reports that
            // as InternalError, the same as an empty id.
            String zoneId = data.getString("zone_id");
            if (!TextUtils.isEmpty(zoneId)) {
                zoneListener = new AdColonyZoneListener(zoneId, this, listener);
                if (trackRewards) {
                    // Only reward-tracking ads join the dispatcher's list, so only they get
                    // zone-matched rewards. The first getInstance call also installs the
                    // dispatcher as AdColony's reward listener.
                    AdColonyRewardDispatcher.getInstance().listeners.add(zoneListener);
                }
                AdColonyAdapter.q2lgqCjggzYSFMhrBbl0(zoneId, zoneListener);
            } else {
                listener.onFullScreenAdFailedToLoad(AdError.InternalError);
            }
        } catch (JSONException e) {
            listener.onFullScreenAdFailedToLoad(AdError.InternalError);
        }
    }

    @Override
    public void destroy() {
        // With no filled interstitial, destroy returns without touching the dispatcher's list.
        if (interstitial != null) {
            if (trackRewards && zoneListener != null) {
                AdColonyRewardDispatcher.getInstance().listeners.remove(zoneListener);
            }
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void show(@NonNull Activity activity) {
        // No fill reports RendererNotReady. An expired fill reports expiry instead of playing.
        // Only an unexpired fill is shown.
        if (interstitial == null) {
            listener.onFullScreenAdFailedToShow(AdError.RendererNotReady);
        } else if (interstitial.isExpired()){
            listener.onFullScreenAdExpired();
        } else {
            interstitial.show();
        }
    }
}
