/*
 * Wraps an AdColonyInterstitial by installing its own listener on it. That listener relays each
 * SDK callback to the optional listener field, which can be set or replaced at any time after
 * construction. On open and on expiring, after relaying, it also hands the wrapper itself to
 * AdColonyAdapter.PnZgpnWSYtrQiV3OBDB4i5i9WS35C. Outside code therefore observes the interstitial
 * only through the listener field, never by setting its own listener on the interstitial.
 */
package app.ads.adcolony;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.appodealx.adcolony.AdColonyAdapter;

public class AdColonyInterstitialWrapper {
    @NonNull
    public AdColonyInterstitial interstitial;
    @Nullable
    public AdColonyInterstitialListener listener;

    public AdColonyInterstitialWrapper(@NonNull AdColonyInterstitial interstitial) {
        this.interstitial = interstitial;
        // This replaces any listener the interstitial already had, so every SDK callback now
        // passes through this relay.
        this.interstitial.setListener(new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // The null check drops callbacks that arrive before a listener is assigned, rather
                // than throwing.
                if (listener != null) {
                    listener.onRequestFilled(ad);
                }
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                // Each callback except onRequestFilled calls the superclass method before
                // relaying.
                super.onRequestNotFilled(zone);
                if (listener != null) {
                    listener.onRequestNotFilled(zone);
                }
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                if (listener != null) {
                    listener.onOpened(ad);
                }
                // The hand-off happens after forwarding and runs even when no listener is set.
                AdColonyAdapter.PnZgpnWSYtrQiV3OBDB4i5i9WS35C(AdColonyInterstitialWrapper.this);
            }

            @Override
            public void onClicked(AdColonyInterstitial ad) {
                super.onClicked(ad);
                if (listener != null) {
                    listener.onClicked(ad);
                }
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                if (listener != null) {
                    listener.onClosed(ad);
                }
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial ad) {
                super.onLeftApplication(ad);
                if (listener != null) {
                    listener.onLeftApplication(ad);
                }
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                super.onExpiring(ad);
                if (listener != null) {
                    listener.onExpiring(ad);
                }
                // This is the same hand-off as in onOpened. Only these two callbacks perform it.
                AdColonyAdapter.PnZgpnWSYtrQiV3OBDB4i5i9WS35C(AdColonyInterstitialWrapper.this);
            }
        });
    }
}
