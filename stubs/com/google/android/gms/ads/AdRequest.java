// Stand-in for Google Mobile Ads (play-services-ads 19.x) com.google.android.gms.ads.AdRequest and its Builder.
package com.google.android.gms.ads;

import android.os.Bundle;

/** An ad request; the stand-in ads load without looking at it. */
public final class AdRequest {
    private AdRequest() {}

    public static final class Builder {
        /** Extras for one mediation adapter (for example AdMob's "npa"); the stand-in has no server to send them to. */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
