// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.AdRequest and its Builder.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** An ad request; the stand-in ads load without looking at it. */
public final class AdRequest {
    private final Map<Class<?>, Bundle> extras = new HashMap<>();

    private AdRequest() {}

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return extras.get(adapterClass);
    }

    public static final class Builder {
        private final AdRequest request = new AdRequest();

        /** Extras for one mediation adapter (for example AdMob's "npa"); the stand-in has no server to send them to. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            request.extras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
