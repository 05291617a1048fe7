/*
 * Holds the placement parameters for one ad request together with a cached flag; the one-argument
 * constructor always marks the request as not cached.
 */
package ad.renderer.video;

import androidx.annotation.NonNull;

import ads.placement.AdInitParams;

public class BaseAdRequest {
    public final boolean isCached;
    @NonNull
    public AdInitParams params;

    public BaseAdRequest(@NonNull AdInitParams params) {
        this.params = params;
        this.isCached = false;
    }

    public BaseAdRequest(@NonNull AdInitParams params, boolean isCached) {
        this.params = params;
        this.isCached = isCached;
    }
}
